/*
 * Classifies a comma-separated list of note names against the PatternTypes1 patterns by building
 * an in-memory graph, then draws the answer as an SVG dial. buildPremise lays twelve numbered
 * steps in a ring defining names such as C, Cs or Df. addPattern gives each pattern a classifier
 * with its own ring and anchor steps. processEvents copies the input onto a ring of "R-" steps,
 * and drawConclusion rotates each classifier ring against it until one fits. Each stage reads
 * vertices the one before made, so execute runs them in that order.
 */
package com.midadex.patterns.circular;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class SimpleSearchExample1
{
    //======================================================
    // business methods.

    public SimpleSearchResult1 execute(Writer out
                                      ,PrintWriter outSvg
                                      ,String eventString)
        throws Exception
    {
        // getEventArray splits on commas, so "C, E ,G" gives "C", " E " and "G"; processEvents
        // trims the spaces.
        return execute(out
                       ,outSvg
                       ,getEventArray(eventString));
    }

    /**
     * Returns the UNKNOWN default with an empty name when nothing fits. RDF is written only for a
     * non-null out, while outSvg receives the dial on every call.
     */
    public SimpleSearchResult1 execute(Writer out
                                      ,PrintWriter outSvg
                                      ,String[] events)
        throws Exception
    {
        SimpleSearchResult1 conclusion;
        Vertex[] vertexConcludingClassifier;
        String name;
        PatternTypes1 pattern;
        Graph graphPremise;
        Vertex vertexFirstEvent;
        Vertex event;
        Vertex startStep;

        conclusion = new SimpleSearchResult1("", PatternTypes1.UNKNOWN);

        // build field with premise.
        graphPremise = buildPremise();

        // add patterns to field.
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.SUSPENDED4_7TH));
        // Each call adds a classifier named by the pattern's display string; UNKNOWN is never
        // added, so it only arises as the default result.
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.SUSPENDED4));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.SUSPENDED2_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.SUSPENDED2));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.DIMINISHED_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.HALF_DIMINISHED_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.MINOR_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.MINOR_MAJOR_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.AUGNMENTED_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.DOMINANT_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.MAJOR_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.AUGNMENTED_MAJOR_7TH));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.AUGNMENTED));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.MAJOR));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.MINOR));
        addPattern(graphPremise,new CircularPatternImpl(PatternTypes1.DIMINISHED));

        // now add successive events.
        vertexFirstEvent = processEvents(graphPremise,events);

        // walk field structure thru premise to find the root of the tree,
        // and the pattern that has accounted for the most events. Only one
        // pattern will be found even though there might be more, but within
        // this test case only one correct answer can be set up so it will suffice.
        vertexConcludingClassifier = drawConclusion(graphPremise,vertexFirstEvent);
        // Slot 0 holds the first classifier that fits, now carrying a TEXT property with its root,
        // or null when none fits.
        if (vertexConcludingClassifier[0] != null)
        {
            // the classifier text has the root name in it but the name has been
            // altered slightly so it can be used as the text on the graph.

            name = vertexConcludingClassifier[0].getProperty(VertexProperty.TEXT).replace("s","#").replace("f","b");
            pattern = PatternTypes1.getEnum(vertexConcludingClassifier[0].getBaseName());
            // name is the root rewritten for display, so TEXT "Cs" gives "C#" and "Ef" gives "Eb".
            // pattern comes from the classifier's display-string name, so "minor" gives MINOR.
            conclusion = new SimpleSearchResult1(name,pattern);

            // get the step where the first event will commence from when searching for the pattern.
            event = graphPremise.findVertex(OntClass.EVENT, vertexConcludingClassifier[0].getProperty(VertexProperty.TEXT));
            if (event != null)
            {
                // For example, root "E" finds event E, whose DEFINED_BY step "4" becomes the start
                // step.
                startStep = event.getFirstVertex(OntProperty.DEFINED_BY, OntClass.STEP);
                conclusion.setStartStep(startStep);
            }
        }

        // Now emit results to external sources.
        if (out != null)
        {
            graphPremise.toRDF(out);
        }
        // Both arrays are indexed by step number; flat names are blank at the naturals, so each
        // step shows one or two labels.
        buildSvg(outSvg
                ,conclusion
                ,new String[]{"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"}
                ,new String[]{" ","Db"," ","Eb"," "," ","Gb"," ","Ab"," ","Bb"," "});

        return conclusion;
    }

    //======================================================
    // utilities.

    private Vertex[] drawConclusion(Graph vertexFieldPremise
                                    , Vertex vertexFirstProblemStep)
    {
        int eventCount;
        Vertex[] result;
        Vertex vertexConclusion;
        Vertex vertexStartEvent;
        Vertex vertexClassifier;
        Vertex vertexStepPremise;
        Vertex vertexStepProblem;
        Edge[] rels;
        Iterator<Vertex> iter;
        String position;

        result = new Vertex[2];
        vertexConclusion = null;
        vertexStartEvent = null;
        vertexStepPremise = null;
        // For example, C,E,G fill R-0, R-4 and R-7, giving 3; Cs and Df share R-1 and count once.
        eventCount = getEventCount(vertexFirstProblemStep);

        // walk the vertexFieldPremise to find any classifier that has the same number of edges as the
        // number of events held on the vertexFirstProblemStep.

        iter = vertexFieldPremise.getIterator(OntClass.CLASSIFIER);
        while(iter.hasNext())
        {
            vertexClassifier = iter.next();

            // has the classifier got the same numbers of events?
            rels = vertexClassifier.getEdges(OntProperty.USES);
            // Only classifiers with exactly that many anchors are tried, so three names never test
            // the four-anchor patterns.
            if (eventCount == rels.length)
            {
                // within that classifier is there a path that matches the problem events.
                for (Edge edge : rels)
                {

                    // get the classifier vertex that is associated with the event.
                    vertexStepPremise  = edge.getTargetVertex();
                    vertexConclusion   = vertexClassifier;
                    // Pairing this anchor with the first problem step puts it under the first
                    // input name; trying each USES edge in turn tries each rotation of the
                    // pattern.
                    vertexStepProblem  = vertexFirstProblemStep;
                    // Walks both twelve-step rings in lockstep until the problem ring is back at
                    // its start. A miss is an anchored premise step facing a problem step with no
                    // event. Because the counts are equal, passing all twelve pairs means the
                    // events are exactly the rotated anchors. For example, E,G,B starts at R-4:
                    // minor_0, minor_3 and minor_7 face R-4, R-7 and R-11, all with events, so
                    // minor fits with root E.
                    while ((vertexStepPremise != null)
                        && (vertexStepProblem != null))
                    {
                        // an anchored premise step needs an event on the matching problem step
                        if (vertexStepPremise.getFirstEdge(OntProperty.USED_BY) != null)
                        {
                            // special event check
                            if (vertexStepProblem.getFirstEdge(OntProperty.DEFINES) == null)
                            {
                                // not the correct pattern
                                vertexConclusion  = null;
                                vertexStepPremise = null;
                                break;
                            }
                            // the anchor at position zero gives the root event.
                            position = vertexStepPremise.getProperty(VertexProperty.POSITION);
                            // POSITION is the anchor's index in getAnchors, not its step number;
                            // "0" marks the first anchor, which is step 0 in each pattern execute
                            // adds.
                            if (position.equals("0"))
                            {
                                vertexStartEvent = vertexStepProblem.getFirstVertex(OntProperty.DEFINES);
                            }
                        }

                        // advance both sequences.
                        vertexStepPremise = vertexStepPremise.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
                        vertexStepProblem = vertexStepProblem.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
                        // stop once the problem sequence has come full circle
                        if ((vertexStepProblem == null)
                                || (vertexStepProblem.equals(vertexFirstProblemStep)))
                        {
                            break;
                        }
                    }
                    // anything that is not null, is a matching pattern and can be stopped here.
                    if (vertexConclusion != null)
                    {
                        // Stores the root without its "R-" prefix, so "R-E" gives "E"; execute
                        // reads it back as TEXT.
                        vertexConclusion.addProperty(VertexProperty.TEXT
                                                    ,StringUtilities.substringAfter(vertexStartEvent.getBaseName(),"-"));
                        // First fit wins; the remaining edges and classifiers are skipped.
                        break;
                    }
                }
                // anything that is not null, is a matching pattern and can be stopped here.
                if (vertexConclusion != null)
                {
                   break;
                }
            }
        }

        result[0] = vertexConclusion;
        result[1] = vertexStepPremise;
        return result;
    }

    /**
     * Counts problem steps that define an event, from the step after the first around to the first
     * itself, so each of the twelve is checked once. A null start, from input with no recognised
     * names, gives 0, which no added classifier matches.
     */
    private int getEventCount(Vertex vertexFirstProblemStep)
    {
        int result;
        Vertex vertex;

        result = 0;
        vertex = vertexFirstProblemStep;
        while (vertex != null)
        {
            vertex = vertex.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE, OntClass.STEP);
            if (vertex.getFirstVertex(OntProperty.DEFINES, OntClass.EVENT) != null)
            {
                result++;
            }

            // complete the walk ?
            if (vertex == vertexFirstProblemStep)
            {
                break;
            }
        }

        return result;
    }

    /**
     * Builds the problem ring: one R- step per premise step in premise order, with R- events
     * attached only where input names fall. Returns the R- copy of the step under the first
     * recognised name, or null when none is recognised.
     */
    private Vertex processEvents(Graph vertexFieldPremise, String[] events)
    {
        Vertex vertex;
        Vertex vertexEvent;
        Vertex vertexStep;
        Vertex vertexFirstStep;
        Vertex relatedEvent;
        Vertex relatedStep;
        Vertex vertexFirstRelatedStep;
        Vertex prevStep;

        vertexFirstStep = null;
        vertexFirstRelatedStep = null;

        // build the pitch signature from the incoming event list and find all events in the premise
        // that match.
        for (String event : events)
        {
            // After trimming, two-character names become premise event names: "c#" gives "Cs",
            // "Eb" gives "Ef" and "bb" gives "Bf", while others stay as typed. Names of other
            // lengths are only upper-cased, so "e" gives "E".
            event = event.trim();

            // re-write special characters
            if (event.length() == 2)
            {
                if (event.endsWith("#"))
                {
                    event = event.substring(0,1).toUpperCase().concat("s");
                }
                if (event.endsWith("b"))
                {
                    event = event.substring(0,1).toUpperCase().concat("f");
                }
            }
            else
            {
                event = event.toUpperCase();
            }

            vertexEvent = vertexFieldPremise.findVertex(OntClass.EVENT,event);
            if (vertexEvent != null)
            {
                vertexStep = vertexEvent.getFirstVertex(OntProperty.DEFINED_BY, OntClass.STEP);
                if (vertexStep != null)
                {
                    // Simultaneously creates a new premise which contains the users problem being addressed.
                    relatedEvent = vertexFieldPremise.findOrCreateVertex(vertexEvent.getType(),"R-" + vertexEvent.getBaseName());
                    // findOrCreateVertex reuses vertices, so a repeated name, or Cs together with
                    // Df, shares one R- step that then defines both events.
                    relatedStep = vertexFieldPremise.findOrCreateVertex(vertexStep.getType(),"R-" + vertexStep.getBaseName());
                    relatedStep.addEdge(OntProperty.DEFINES,relatedEvent);

                    // The first recognised name fixes where the problem ring starts, and so which
                    // problem step each anchor is paired with in drawConclusion.
                    if (vertexFirstStep == null)
                    {
                        vertexFirstStep = vertexStep;
                        vertexFirstRelatedStep = relatedStep;
                    }
                }
            }
        }

        // Follows the premise ring from the first matched step, chaining an R- step for each one.
        // On returning to the start, the last R- step links back to the first, so starting at step
        // 4 gives R-4 to R-11, then R-0 to R-3, then back to R-4.
        vertex = vertexFirstStep;
        prevStep = null;
        while (vertex != null)
        {
            relatedStep = vertexFieldPremise.findOrCreateVertex(vertex.getType(),"R-" + vertex.getBaseName());
            if (prevStep != null)
            {
                prevStep.addEdge(OntProperty.NEXT_IN_SEQUENCE,relatedStep);
            }
            vertex = vertex.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE, OntClass.STEP);
            if (vertex == vertexFirstStep)
            {
                relatedStep.addEdge(OntProperty.NEXT_IN_SEQUENCE,vertexFirstRelatedStep);
                break;
            }
            prevStep = relatedStep;
        }

        return vertexFirstRelatedStep;
    }

    /**
     * Adds a classifier, a same-named cluster holding it and a ring of steps "<name>_0" to
     * "<name>_11"; each anchor then becomes a USES edge from the classifier.
     */
    private void addPattern(Graph graphPremise, CircularPattern circularPattern)
    {
        String name;
        Vertex vertex;
        Vertex step;
        Vertex anchorStep;
        Vertex lastStep;
        Vertex vertexStep;
        Vertex vertexCluster;
        int rotation;
        int p;

       name = circularPattern.getPatternType().toString();
       vertex = graphPremise.findOrCreateVertex(OntClass.CLASSIFIER,name);
       vertexCluster = graphPremise.findOrCreateVertex(OntClass.CLUSTER,name);
       vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertex);

       // build a circular sequence of steps
       vertexStep = null;
       lastStep = null;
       for (p = 0; p < PatternTypes1.getPremiseSize() ; p++)
       {
          step = graphPremise.findOrCreateVertex(OntClass.STEP, name + "_" + p);
          step.setDescription(Integer.toString(p));
          if (vertexStep == null)
          {
              vertexStep = step;
          }
          else
          {
              lastStep.addEdge(OntProperty.NEXT_IN_SEQUENCE, step);
          }
          lastStep = step;
       }
       lastStep.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexStep);

       // Now attach the patterns to specific steps in the sequence,
       // this technique also instantiates the pattern using its root
       // position combinations.
       rotation = 0;
       // Anchors pick existing ring steps by number, so major's 0, 4, 7 give major_0, major_4 and
       // major_7 the POSITION values 0, 1 and 2.
       for (String position : circularPattern.getAnchors())
       {
          anchorStep = graphPremise.findOrCreateVertex(OntClass.STEP, name + "_" + position);
          vertex.addEdge(OntProperty.USES, anchorStep);

          // use the position differently to how it appears in the RDF.
          anchorStep.addProperty(VertexProperty.POSITION, Integer.toString(rotation));
          ++rotation;
       }
    }

    /**
     * The seven naturals at steps 0, 2, 4, 5, 7, 9 and 11, with their flats and sharps, give every
     * step from 0 to 11 an event and a successor.
     */
    private Graph buildPremise()
   {
      Graph graphFieldPremise = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "premise");

      buildPattern(0, "C", graphFieldPremise);
      buildPattern(2, "D", graphFieldPremise);
      buildPattern(4, "E", graphFieldPremise);
      buildPattern(5, "F", graphFieldPremise);
      buildPattern(7, "G", graphFieldPremise);
      buildPattern(9, "A", graphFieldPremise);
      buildPattern(11, "B", graphFieldPremise);

      return graphFieldPremise;
   }

    private void buildPattern(int offset, String name, Graph vertexFieldPremise)
   {
      Vertex vertex0;
      Vertex vertex1;
      Vertex vertex2;

      // The flat is offset minus one, wrapped, e.g. C at 0 puts Cf on step 11.
      vertex0 = addVertex((offset + PatternTypes1.getPremiseSize() - 1) % PatternTypes1.getPremiseSize(), name + "f", vertexFieldPremise);
      vertex1 = addVertex((offset) % PatternTypes1.getPremiseSize(), name, vertexFieldPremise);
      vertex2 = addVertex((offset + 1) % PatternTypes1.getPremiseSize(), name + "s", vertexFieldPremise);

      // Across all seven calls these links chain every step to the next one; for example, B adds
      // 10 to 11 and 11 to 0.
      vertex0.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertex1);
      vertex1.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertex2);
   }

    /**
     * Steps are keyed by number and events by name, so step "0" is shared and ends up defining
     * both C and Bs.
     */
    private Vertex addVertex(int offset, String name, Graph vertexFieldPremise)
   {
      Vertex vertexStep;
      Vertex vertexCluster;
      Vertex vertexName;

      vertexCluster = vertexFieldPremise.findOrCreateVertex(OntClass.CLUSTER, "premise");

      // position
      vertexStep = vertexFieldPremise.findOrCreateVertex(OntClass.STEP,
              Integer.toString(offset));

      // event
      vertexName = vertexFieldPremise.findOrCreateVertex(OntClass.EVENT, name);

      // localize members
      vertexStep.addEdge(OntProperty.DEFINES, vertexName);
      vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertexStep);
      vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertexName);

      return vertexStep;
   }

    /**
     * StringTokenizer drops empty tokens, so "C,,E" yields two names; spaces around each name are
     * kept.
     */
    private String[] getEventArray(String eventString)
    {
        StringTokenizer st = new StringTokenizer(eventString,",");
        Vector<String> events = new Vector<String>();
        while (st.hasMoreTokens())
        {
            events.add(st.nextToken());
        }
        return events.toArray(new String[0]);
    }

    /**
     * Draws a square frame, a banner with the result text, and a twelve-position dial with name
     * labels and anchor lines.
     */
    private void buildSvg(PrintWriter outSvg
                         ,SimpleSearchResult1 conclusion
                         ,String[] sharpNames
                         ,String[] flatNames)
        throws Exception
    {
        int offset;
        int p;
        double theta;
        double rad;
        int x1;
        int y1;
        int x2;
        int y2;
        int x3;
        int y3;
        SvgEmitter svgEmitter;
        int radius = 70;
        int step = 360/ PatternTypes1.getPremiseSize();
        int X1_BOX = 25;
        int Y1_BOX = 25;
        int X2_BOX = 325;
        int Y2_BOX = 325;
        int Y_LINE = 70;
        int _X0 = 175;
        int _Y0 = 197;

        offset = conclusion.getOffset();

        svgEmitter = new SvgEmitter(400,400);

        // box top level
        svgEmitter.addLine(X1_BOX,Y1_BOX,X2_BOX,Y1_BOX,new CssStyle());
        svgEmitter.addLine(X1_BOX,Y1_BOX,X1_BOX,Y2_BOX,new CssStyle());
        svgEmitter.addLine(X2_BOX,Y1_BOX,X2_BOX,Y2_BOX,new CssStyle());
        svgEmitter.addLine(X1_BOX,Y2_BOX,X2_BOX,Y2_BOX,new CssStyle());

        // banner
        svgEmitter.addText(X1_BOX + 20, Y_LINE - 10, conclusion.toString(), 0.0,
                new CssStyle("font-family:Arial; font-size:24","fill:#000000",24));
        svgEmitter.addLine(X1_BOX,Y_LINE,X2_BOX,Y_LINE,new CssStyle());

        for (int index = 0 ; index < PatternTypes1.getPremiseSize() ; index++)
        {
            // offset rotates only the labels: with offset 2, index 0 shows sharpNames[2] "D" and
            // index 11 shows "C#". The anchor lines stay keyed to the index.
            p = (index + offset) % PatternTypes1.getPremiseSize();
            // Subtracting 90 puts index 0 straight above the centre (175,197); SVG's y axis points
            // down, so indices run clockwise, with index 3 on the right.
            theta = ((step * index) - 90);
            rad = Math.PI * theta / 180;
            // Radii 70, 85 and 110 place the line tip, the sharp label and the flat label; at
            // index 0 their y values are 127, 112 and 87.
            x1 = _X0 + (int)((radius + 0) * Math.cos(rad));
            y1 = _Y0 + (int)((radius + 0) * Math.sin(rad));
            x2 = _X0 + (int)((radius + 15) * Math.cos(rad));
            y2 = _Y0 + (int)((radius + 15) * Math.sin(rad));
            x3 = _X0 + (int)((radius + 40) * Math.cos(rad));
            y3 = _Y0 + (int)((radius + 40) * Math.sin(rad));

            // Compares the index as text with the anchors, so MAJOR draws lines at indices 0, 4
            // and 7.
            if (StringUtilities.matchByName(Integer.toString(index), conclusion.getPattern().getAnchors()))
            {
                svgEmitter.addLine(_X0,_Y0,x1,y1,new CssStyle());
            }

            svgEmitter.addText(x2 - 5, y2 + 5, sharpNames[p], 0.0,
                    new CssStyle("font-family:Arial; font-size:12","fill:#666699",15));
            svgEmitter.addText(x3 - 5, y3 + 5, flatNames[p], 0.0,
                    new CssStyle("font-family:Arial; font-size:12","fill:#666699",15));
        }
        outSvg.print(svgEmitter._domRoot.serialize(true));
        outSvg.flush();
    }

}
