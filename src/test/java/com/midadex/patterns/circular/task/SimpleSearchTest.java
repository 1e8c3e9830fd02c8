/*
 * Checks SimpleSearch, which names a chord from comma-separated note names passed as events. It
 * stores the chord as a CLASSIFIER with the root in TEXT, logs the conclusion and the root's
 * offset, and draws an SVG of note labels with a line from the centre to each matched note. The
 * search helper runs the task and collects all three results for the assertions.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

class SimpleSearchTest
{
    @TempDir
    Path root;

    /**
     * Both fields are overwritten by every search call and describe only the most recent run.
     */
    String log;
    String svg;

    /** Runs the task on events with midadex.root at the temp folder; gives "classifier=TEXT" from the RDF. */
    private String search(String events) throws Exception
    {
        // The test creates the folder that the task writes test1.svg into.
        Files.createDirectories(root.resolve("data/temp/svg"));
        // in.txt is only the input file, and its output RDF is read back from out/in.txt.
        write(root.resolve("in.txt"), "x");
        // midadex.root is a JVM-wide setting, so its old value is saved and restored afterwards.
        // Otherwise later tests would see the temporary folder.
        String before = System.getProperty("midadex.root");
        System.setProperty("midadex.root", root.toString());
        try
        {
            log = run(SimpleSearch.class, root, "events=" + events, "in.txt");
        }
        finally
        {
            if (before == null) System.clearProperty("midadex.root"); else System.setProperty("midadex.root", before);
        }
        svg = Files.readString(root.resolve("data/temp/svg/test1.svg"));
        String found = "none";
        // The last classifier that has TEXT wins, giving for example "major=C". If none has TEXT,
        // the result stays "none".
        for (Iterator<Vertex> it = loadGraph(root.resolve("out/in.txt")).getIterator(OntClass.CLASSIFIER); it.hasNext(); )
        {
            Vertex classifier = it.next();
            if (classifier.getProperty(VertexProperty.TEXT) != null)
            {
                found = classifier.getBaseName() + "=" + classifier.getProperty(VertexProperty.TEXT);
            }
        }
        return found;
    }

    private int anchorLines()
    {
        // Each match is one line drawn from the centre at 175,197. The limit of -1 keeps trailing
        // empty pieces, so the count is the number of pieces minus one.
        return svg.split("d=\"M175,197 ", -1).length - 1;
    }

    @Test
    void namesCMajorInRdfLogAndSvg() throws Exception
    {
        assertEquals("major=C", search("C,E,G"));
        assertTrue(log.contains("Conclusion : C major") && log.contains("Offset     : 0"), log);
        assertTrue(svg.startsWith("<svg") && svg.trim().endsWith("</svg>"), svg);
        assertTrue(svg.contains(">C major</text>") && svg.contains(">C</text>") && svg.contains(">Db</text>")
                && svg.contains(">B</text>"), svg);
        // root up, then E (index 4) and G (index 7) of the circle
        assertEquals(3, anchorLines());
        // The lines point to the root at the top and to the fifth and eighth slots of the circle.
        assertTrue(svg.contains("d=\"M175,197 175,127 z\"") && svg.contains("d=\"M175,197 235,231 z\"")
                && svg.contains("d=\"M175,197 141,257 z\""), svg);
    }

    @Test
    void findsRootAndPatternWhateverTheOrderAndSpelling() throws Exception
    {
        assertEquals("major=C", search("E,G,C"));
        assertTrue(log.contains("Conclusion : C major") && log.contains("Offset     : 0"), log);

        assertEquals("minor=A", search("A,C,E"));
        // The offset is the root's distance above C in semitones: A gives 9, F# gives 6 and Bb
        // gives 10.
        assertTrue(log.contains("Conclusion : A minor") && log.contains("Offset     : 9"), log);
        // labels turn so the root A is at the top
        assertTrue(svg.contains("x=\"170\" y=\"117\">A</text>"), svg);

        // In the RDF text, a sharp is written with s and a flat with f, as in Fs and Bf.
        assertEquals("major=Fs", search("F#,A#,C#"));
        assertTrue(log.contains("Conclusion : F# major") && log.contains("Offset     : 6"), log);

        assertEquals("major=Bf", search("Bb,D,F"));
        assertTrue(log.contains("Conclusion : Bb major") && log.contains("Offset     : 10"), log);

        assertEquals("dominant 7th=G", search("G,B,D,F"));
        // A four-note chord draws four lines from the centre.
        assertEquals(4, anchorLines());
    }

    @Test
    void namesItDoesNotKnowGiveUnknown() throws Exception
    {
        // Neither H nor X is a note name the task knows, so no classifier gets TEXT, the offset
        // stays 0 and no lines are drawn.
        assertEquals("none", search("H,X"));
        assertTrue(log.contains("Conclusion :  unknown") && log.contains("Offset     : 0"), log);
        assertTrue(svg.contains("> unknown</text>"), svg);
        assertEquals(0, anchorLines());
    }
}
