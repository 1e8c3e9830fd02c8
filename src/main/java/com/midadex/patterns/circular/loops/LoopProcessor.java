/*
 * Binds a graph to a CountMethod so callers can apply reduction patterns and re-measure the loop
 * count between passes. applyPattern forwards straight to the pattern, and getLoopCount walks the
 * graph afresh on every call.
 */
package com.midadex.patterns.circular.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.enumerations.CountMethod;

import java.util.Iterator;

@SuppressWarnings("unused")
public class LoopProcessor
{
    private final Graph _graph;
    private final CountMethod _countMethod;

    public LoopProcessor(Graph graph, CountMethod countMethod)
    {
        _graph = graph;
        _countMethod = countMethod;
    }

    /**
     * The name is passed through unchanged; all graph changes happen inside the pattern itself.
     */
    public void applyPattern(LoopReductionPattern pattern, String name) throws Exception
    {
        pattern.applyPattern(_graph, name);
    }

    private void removeEmptyVertex() throws ClassNotFoundException
    {
        Iterator<Vertex> iter = _graph.getIterator();
        while (iter.hasNext())
        {
            Vertex vertex = iter.next();
            if (vertex.getFirstEdge(OntProperty.CALLS) == null)
            {
                vertex.deactivate();
            }
        }
    }

    public int getLoopCount() throws ClassNotFoundException
    {
        int loopCount = 0;
        // CALLS and FRAGMENT_TOPOLOGY count the same thing: the total number of CALLS edges across
        // all iterated vertices, so a vertex calling two others adds 2.
        if ((_countMethod == CountMethod.CALLS)
                || (_countMethod == CountMethod.FRAGMENT_TOPOLOGY))
        {
            Iterator<Vertex> iter = _graph.getIterator();
            while (iter.hasNext())
            {
                Vertex vertex = iter.next();
                loopCount += vertex.getEdges(OntProperty.CALLS).length;
            }
        }
        else if (_countMethod == CountMethod.TOP_LEVEL_CLUSTERS)
        {
            Iterator<Vertex> iter = _graph.getIterator(OntClass.CLUSTER);
            while (iter.hasNext())
            {
                Vertex vertex = iter.next();
                // Only clusters not assigned to another cluster are counted, so clusters A and B,
                // with B inside A, give a count of 1.
                if (vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER) == null)
                {
                    loopCount++;
                }
            }
        }
        else if (_countMethod == CountMethod.TRANSFER_TARGETS)
        {
            // Each transfer-target vertex the iterator yields counts once, whatever edges it has.
            Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
            while (iter.hasNext())
            {
                iter.next();
                loopCount++;
            }
        }
        return loopCount;
    }
}
