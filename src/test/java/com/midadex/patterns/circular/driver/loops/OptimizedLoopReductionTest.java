package com.midadex.patterns.circular.driver.loops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OptimizedLoopReductionTest
{
    final List<String> _names = new ArrayList<>();

    /** Each call deactivates the first vertex that still calls another: one CALLS edge less. */
    final LoopReductionPattern _dropFirstCaller = (graph, name) -> {
        _names.add(name);
        for (Iterator<Vertex> iter = graph.getIterator(); iter.hasNext();)
        {
            Vertex vertex = iter.next();
            if (vertex.getFirstEdge(OntProperty.CALLS) != null)
            {
                vertex.deactivate();
                return;
            }
        }
    };

    /** Runs the patterns over a chain T0 -> T1 -> T2 -> T3 (three CALLS) and returns the log. */
    String reduce(CountMethod countMethod) throws Exception
    {
        Graph graph = new Graph();
        for (int i = 0; i < 3; i++)
        {
            graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "T" + i).addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "T" + (i + 1)));
        }
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try
        {
            new OptimizedLoopReduction(graph, "dir/F").processPatterns("Drop", new LoopReductionPattern[] {_dropFirstCaller}, countMethod);
        }
        finally
        {
            System.setOut(console);
        }
        return log.toString();
    }

    @Test
    void roundsRepeatUntilTheCountStaysAndOneStatisticSpansThem() throws Exception
    {
        String log = reduce(CountMethod.CALLS);
        // Three rounds that each drop a call, and a fourth that changes nothing.
        assertEquals(List.of("dir/F", "dir/F", "dir/F", "dir/F"), _names);
        assertTrue(log.contains("Loop Count Reduction  : 3 --> 2\t (Drop)\n"
                + "Loop Count Reduction  : 2 --> 1\t (Drop)\n"
                + "Loop Count Reduction  : 1 --> 0\t (Drop)\n"
                + "INFO: Improvement Drop : 3 --> 0 (dir/F)"), log);
        assertFalse(log.contains("0 --> 0\t"), log);
    }

    @Test
    void fragmentTopologyRunsOneRound() throws Exception
    {
        String log = reduce(CountMethod.FRAGMENT_TOPOLOGY);
        assertEquals(1, _names.size());
        assertFalse(log.contains("Loop Count Reduction"), log);
        assertTrue(log.contains("INFO: Improvement Drop : 3 --> 2 (dir/F)"), log);
    }
}
