/*
 * Counts how often each transfer target's base name occurs in a loaded graph, adding every
 * TRANSFERTARGET vertex to the process-wide histogram. Counts pile up in the shared service across
 * every builder instance.
 */
package com.midadex.patterns.circular.statics;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;

public class HistogramBuilder
{
    private final Graph _graph;
    private final HistogramService _histogram;

    /*****************************************************************
     * Constructor.                                                  *
     ****************************************************************/
    public HistogramBuilder(Graph graph)
    {
        _graph = graph;
        // The shared singleton, so counts from every file processed in this run accumulate
        // together.
        _histogram = HistogramService.getInstance();
    }

    /*****************************************************************
     * Build a histogram.                                            *
     ****************************************************************/
    public void build()
    {
        for(Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);iter.hasNext();)
        {
            Vertex vertex = iter.next();
            // Each vertex adds one to its name's count, so repeated names are counted once per
            // vertex.
            _histogram.add(vertex.getBaseName());
        }
    }
}
