/*
 * Tests OptimizedLoopReduction in two ways: with a stub pattern over a small call chain, and with
 * its full default pattern sequence over a loaded graph. The stub, _dropFirstCaller, records each
 * name it is handed in _names and deactivates one calling vertex per call. The size of _names
 * therefore counts the rounds processPatterns ran, while captureLog collects the per-round and
 * summary lines the driver prints. The full-sequence test writes the reduced graph to RDF and
 * reloads it, so its assertions see only what the saved form holds.
 */
package com.midadex.patterns.circular.driver.loops;

import static com.midadex.patterns.TaskTestSupport.captureLog;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class OptimizedLoopReductionTest
{
    /**
     * Shared between the stub and the assertions; JUnit Jupiter creates one test instance per test
     * method by default, so each test starts with an empty list.
     */
    final List<String> _names = new ArrayList<>();

    /** Each call deactivates the first vertex that still calls another: one CALLS edge less. */
    final LoopReductionPattern _dropFirstCaller = (graph, name) -> {
        _names.add(name);
        // The stub stops at the first vertex with an outgoing CALLS edge. In the chain built by
        // reduce each caller holds exactly one such edge, so each call lowers the CALLS count by
        // one, and once none is left a call changes nothing.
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
        // i runs 0 to 2, linking T0 to T1, T1 to T2 and T2 to T3; findOrCreateVertex makes T3 on
        // the last pass, giving four vertices and three CALLS edges.
        for (int i = 0; i < 3; i++)
        {
            graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "T" + i).addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "T" + (i + 1)));
        }
        // "Drop" labels both the per-round lines and the summary line, while "dir/F" is the name
        // handed to the pattern on every round and shown in brackets in the summary.
        return captureLog(() -> new OptimizedLoopReduction(graph, "dir/F").processPatterns("Drop", new LoopReductionPattern[] {_dropFirstCaller}, countMethod));
    }

    @Test
    void roundsRepeatUntilTheCountStaysAndOneStatisticSpansThem() throws Exception
    {
        String log = reduce(CountMethod.CALLS);
        // Three rounds that each drop a call, and a fourth that changes nothing.
        assertEquals(List.of("dir/F", "dir/F", "dir/F", "dir/F"), _names);
        // Trace with CALLS counting: 3 to 2, 2 to 1, 1 to 0, each logged with the label. The
        // unchanged fourth round prints no "0 --> 0" line, and the single summary runs from the
        // first count to the last, 3 --> 0.
        assertTrue(log.contains("Loop Count Reduction  : 3 --> 2\t (Drop)\n"
                + "Loop Count Reduction  : 2 --> 1\t (Drop)\n"
                + "Loop Count Reduction  : 1 --> 0\t (Drop)\n"
                + "INFO: Improvement Drop : 3 --> 0 (dir/F)"), log);
        assertFalse(log.contains("0 --> 0\t"), log);
    }

    @Test
    void fragmentTopologyRunsOneRound() throws Exception
    {
        // With FRAGMENT_TOPOLOGY the stub runs once and no per-round line is printed; the summary
        // 3 --> 2 shows the single call that was dropped.
        String log = reduce(CountMethod.FRAGMENT_TOPOLOGY);
        assertEquals(1, _names.size());
        assertFalse(log.contains("Loop Count Reduction"), log);
        assertTrue(log.contains("INFO: Improvement Drop : 3 --> 2 (dir/F)"), log);
    }

    @Test
    void reducesTheGraphToTheLoopGroupAndLogsTheCounts() throws Exception
    {
        // MAIN is not on a loop, UNUSED is not reached from Module.M, LOG only calls itself; B,
        // called only from A's cluster, is corralled into it.
        Graph graph = new Graph();
        // Each transfer point holds one CALLS edge: MAIN 1, A 2, B 3, LOG 1, UNUSED 1, which gives
        // the 8 in the first logged round.
        new VertexLoader(graph).loadContent(new ByteArrayInputStream(rdf(
                "<g:Module rdf:about='Module.M'><g:uses rdf:resource='TransferTarget.MAIN'/></g:Module>"
                + target("MAIN", "A") + target("A", "B", "B") + target("B", "A", "A", "LOG") + target("LOG", "LOG")
                + target("UNUSED", "A")).getBytes(StandardCharsets.UTF_8)));
        // Passing only the name runs the driver's default pattern sequence instead of a given
        // pattern array.
        String log = captureLog(() -> new OptimizedLoopReduction(graph, "M").processPatterns("M"));

        // The graph is saved to RDF and loaded into a new graph, so deactivated vertices do not
        // count in getSize.
        StringWriter out = new StringWriter();
        graph.toRDF(out);
        Graph result = new Graph();
        new VertexLoader(result).loadContent(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
        // Only A is left, and its CALLS_CLASS_MEMBER edge points back to itself, the A and B loop
        // folded into one vertex.
        assertEquals(1, result.getSize());
        assertEquals("[CALLS_CLASS_MEMBER->TransferTarget.A]",
                Arrays.toString(result.findVertex("TransferTarget.A").getEdges(OntProperty.CALLS_CLASS_MEMBER)));
        assertTrue(log.contains("Loop Count Reduction  : 8 --> 7\t (Dead Code     )"), log);
        // The text "Colpase" is matched exactly as the driver prints it; both summary lines carry
        // the module name M given as the driver's second constructor argument.
        assertTrue(log.contains("Improvement Colpase Groups : 4 --> 1 (M)"), log);
        assertTrue(log.contains("Improvement Final Analysis : 4 --> 0 (M)"), log);
    }

    /** The transfer target, a transfer point per callee, and the cluster of the same name holding them. */
    private static String target(String name, String... callees)
    {
        // Builds three pieces: Cluster.<name> containing the target and all its points, the target
        // using each point, and one TransferPoint.<name>-i per callee calling
        // TransferTarget.<callee>. A repeated callee yields separate points, so A calling B twice
        // gives two CALLS edges.
        StringBuilder cluster = new StringBuilder("<g:Cluster rdf:about='Cluster." + name + "'>"
                + "<g:cluster-contains rdf:resource='TransferTarget." + name + "'/>");
        StringBuilder target = new StringBuilder("<g:TransferTarget rdf:about='TransferTarget." + name + "'>");
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < callees.length; i++)
        {
            String point = "TransferPoint." + name + "-" + i;
            cluster.append("<g:cluster-contains rdf:resource='" + point + "'/>");
            target.append("<g:uses rdf:resource='" + point + "'/>");
            points.append("<g:TransferPoint rdf:about='" + point + "'><g:calls rdf:resource='TransferTarget." + callees[i] + "'/></g:TransferPoint>");
        }
        return cluster + "</g:Cluster>" + target + "</g:TransferTarget>" + points;
    }
}
