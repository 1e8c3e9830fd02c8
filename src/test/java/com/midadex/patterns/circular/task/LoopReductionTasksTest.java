/*
 * Runs each loop-reduction task on a small graph written as triples in shorthand. The run helper
 * turns the triples into RDF, runs the task, and keeps both its log and the output graph. The
 * assertion helpers then look up vertices and edges in that output. Each call to run overwrites
 * G.rdf, log and out, so a test can run a task twice.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.TaskTestSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Each loop-reduction task run through the runner on G.rdf, a graph made for it. */
class LoopReductionTasksTest
{
    /**
     * JUnit creates a fresh folder for each test method.
     */
    @TempDir
    Path root;
    /**
     * Log text of the last run, checked for lines such as Improvement counts.
     */
    String log;
    /**
     * Graph loaded from out/G.rdf after the last run. The lookup helpers below read it.
     */
    Graph out;

    /** "S p O" triples, comma separated; T. P. C. M. name TransferTarget, TransferPoint, Cluster, Module. */
    void run(Class<?> task, String triples) throws Exception
    {
        // Each triple becomes its own element. If a subject repeats, several elements share one
        // rdf:about, and RDF treats them as the same resource.
        StringBuilder nodes = new StringBuilder();
        for (String triple : triples.split(", "))
        {
            String[] w = triple.split(" ");
            String type = type(w[0]);
            // In "T.A calls T.B", the object matches a shorthand name, giving "<g:calls
            // rdf:resource='TransferTarget.B'/>". In "T.Y marked entry", the object is a literal,
            // giving "<g:marked>entry</g:marked>". A lone name such as "T.ORPHAN" gives an empty
            // body.
            String body = w.length == 1 ? "" : w[2].matches("[TPCM]\\..*") ? "<g:" + w[1] + " rdf:resource='" + full(w[2]) + "'/>"
                    : "<g:" + w[1] + ">" + w[2] + "</g:" + w[1] + ">";
            nodes.append("<g:").append(type).append(" rdf:about='").append(full(w[0])).append("'>").append(body).append("</g:").append(type).append(">");
        }
        write(root.resolve("G.rdf"), rdf(nodes.toString()));
        // The runner's log is kept for assertions on what the task printed.
        log = TaskTestSupport.run(task, root, "G.rdf");
        out = loadGraph(root.resolve("out/G.rdf"));
    }

    static String type(String v)
    {
        // The map is keyed by the first character; any other letter returns null.
        return Map.of('T', "TransferTarget", 'P', "TransferPoint", 'C', "Cluster", 'M', "Module").get(v.charAt(0));
    }

    static String full(String v)
    {
        // For example, "C.C-1" becomes "Cluster.C-1"; the dot and the rest are kept.
        return type(v) + v.substring(1);
    }

    Vertex v(String name)
    {
        // Returns null when the task removed the vertex, which is what gone relies on.
        return out.findVertex(full(name));
    }

    void kept(String... names)
    {
        // The name is passed as the message, so a failure shows which vertex was wrong.
        Arrays.stream(names).forEach(n -> assertNotNull(v(n), n));
    }

    void gone(String... names)
    {
        Arrays.stream(names).forEach(n -> assertNull(v(n), n));
    }

    boolean entry(String name)
    {
        // True only when the MARKED property holds the value entry.
        return v(name).testProperty(VertexProperty.MARKED, "entry");
    }

    List<String> to(String name, OntProperty p)
    {
        // Target names come back in the order getEdges returns them, and tests compare whole
        // lists, so that order matters.
        return Arrays.stream(v(name).getEdges(p)).map(Edge::getTargetName).collect(Collectors.toList());
    }

    @Test
    void findUnusedCodeKeepsWhatTheModuleNamedAfterTheFileReaches() throws Exception
    {
        // The module G matches the file G.rdf, and from it MAIN, P1 and A are reached; the cluster
        // K holding A stays too. DEAD and P2 are reached only from the module OTHER, so they go
        // with it.
        run(FindUnusedCode.class, "M.G calls T.MAIN, T.MAIN uses P.P1, P.P1 calls T.A, C.K cluster-contains T.A, "
                + "T.DEAD uses P.P2, P.P2 calls T.A, M.OTHER calls T.DEAD");
        kept("M.G", "T.MAIN", "P.P1", "T.A", "C.K");
        gone("T.DEAD", "P.P2", "M.OTHER");
        assertTrue(entry("T.A"));
    }

    @Test
    void generalLoopIdentificationClustersOnlyTheLoop() throws Exception
    {
        // MAIN reaches LEAF by two routes (through A and through X): that is no loop.
        run(GeneralLoopIdentification.class, "T.MAIN calls T.A, T.MAIN calls T.X, T.A calls T.B, T.B calls T.A, "
                + "T.A calls T.LEAF, T.X calls T.LEAF");
        // A and B call each other, and the cluster C-1 lists B before A. No second cluster is
        // made, and everything outside the cycle is dropped.
        assertEquals(List.of("TransferTarget.B", "TransferTarget.A"), to("C.C-1", OntProperty.CLUSTER_CONTAINS));
        gone("C.C-2", "T.MAIN", "T.X", "T.LEAF");
        assertTrue(log.contains("Cluster.C-1"));
    }

    @Test
    void colapseClustersCorralsTargetsCalledFromOneClusterOnly() throws Exception
    {
        // X is called only from K1's members A and B, so its cluster K2 is assigned to K1. Y is
        // also called only from K1 but is marked entry, and Z also has a caller outside any
        // cluster; neither is assigned. K3, which holds only the cluster K4, disappears along with
        // K4.
        run(LoopReductionColapseClusters.class, "C.K1 cluster-contains T.A, C.K1 cluster-contains T.B, C.K2 cluster-contains T.X, "
                + "T.A calls T.X, T.B calls T.X, T.A calls T.Y, T.B calls T.Y, T.Y marked entry, T.MAIN calls T.Z, T.A calls T.Z, "
                + "C.K3 cluster-contains C.K4");
        assertEquals(List.of("Cluster.K1"), to("C.K2", OntProperty.ASSIGNED_TO_CLUSTER));
        assertNull(v("T.Y").getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER));
        assertNull(v("T.Z").getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER));
        gone("C.K3", "C.K4");
        assertTrue(log.contains("Improvement LoopReductionColapseClusters : 3 --> 1"), log);
    }

    @Test
    void disconnectClustersCutsCallersOfClustersThatDoNotCallBack() throws Exception
    {
        // Two cluster groups hang off MAIN. The first is LOOP, which holds LOOP, BODY and the
        // points between them. The second is the pair R and S, which call each other through Q1
        // and Q2.
        run(LoopReductionDisconnectClusters.class, "T.MAIN uses P.P2, P.P2 calls T.LOOP, T.LOOP uses P.P3, P.P3 calls T.BODY, "
                + "T.BODY uses P.P4, P.P4 calls T.LOOP, C.LOOP cluster-contains T.LOOP, C.LOOP cluster-contains T.BODY, "
                + "C.LOOP cluster-contains P.P3, C.LOOP cluster-contains P.P4, T.MAIN uses P.P9, P.P9 calls T.R, T.R uses P.Q1, "
                + "P.Q1 calls T.S, T.S uses P.Q2, P.Q2 calls T.R, C.R cluster-contains T.R, C.R cluster-contains P.Q1, "
                + "C.S cluster-contains T.S, C.S cluster-contains P.Q2");
        // The call into the LOOP cluster is cut, and LOOP becomes an entry. P4 inside the cluster
        // and P9 into R stay, and C.R is tagged circular.
        gone("P.P2");
        kept("P.P4", "P.P9");
        assertTrue(entry("T.LOOP"));
        assertTrue(v("C.R").testProperty(VertexProperty.TRANSFER_POINT, "circular"));
        // The CALLS_CLASS_MEMBER edges are only scaffolding for the pass.
        assertEquals(List.of(), to("P.P9", OntProperty.CALLS_CLASS_MEMBER));
        assertEquals(List.of(), to("C.R", OntProperty.CALLS_CLASS_MEMBER));
    }

    @Test
    void edgeReductionDropsDeadEndsAroundTheLoop() throws Exception
    {
        // A and B form a cycle through P2 and P3. The route in (MAIN, P1), the route out (P4,
        // LEAF) and P5, which no target uses, are all removed.
        run(LoopReductionEdge.class, "T.MAIN uses P.P1, P.P1 calls T.A, T.A uses P.P2, P.P2 calls T.B, T.B uses P.P3, "
                + "P.P3 calls T.A, T.A uses P.P4, P.P4 calls T.LEAF, P.P5 calls T.B");
        gone("T.MAIN", "P.P1", "P.P4", "T.LEAF", "P.P5");
        kept("T.A", "T.B", "P.P2", "P.P3");
        assertTrue(entry("T.A"));
    }

    @Test
    void finializeLinksTheTargetsNamedAfterClusters() throws Exception
    {
        run(LoopReductionFinialize.class, "C.LOOP cluster-contains T.LOOP, C.LOOP cluster-contains T.BODY, C.SUB cluster-contains T.SUB, "
                + "T.LOOP calls T.BODY, T.BODY calls T.SUB, T.MAIN calls T.LOOP, T.ORPHAN");
        assertEquals(List.of("TransferTarget.LOOP", "TransferTarget.SUB"), to("T.LOOP", OntProperty.CALLS_CLASS_MEMBER));
        assertEquals(List.of("TransferTarget.LOOP"), to("T.MAIN", OntProperty.CALLS_CLASS_MEMBER));
        gone("T.BODY", "T.ORPHAN", "C.LOOP", "C.SUB");
        assertTrue(log.contains("Improvement LoopReductionFinialize : 5 --> 3"), log);
    }

    @Test
    void fragmentKeepsOnlyLoopMembersInOneRound() throws Exception
    {
        // The graph has the same shape as the LoopReductionEdge case, and here the result comes
        // out in a single pass.
        run(LoopReductionFragment.class, "T.MAIN uses P.P1, P.P1 calls T.A, T.A uses P.P2, P.P2 calls T.B, T.B uses P.P3, "
                + "P.P3 calls T.A, T.B uses P.P4, P.P4 calls T.LEAF");
        kept("T.A", "T.B", "P.P2", "P.P3");
        gone("T.MAIN", "P.P1", "P.P4", "T.LEAF");
        assertTrue(entry("T.A"));
        // A missing round-count line shows no further round was logged.
        assertFalse(log.contains("Loop Count Reduction"), log);
    }

    @Test
    void fragmentSkipsGraphsOver200Vertices() throws Exception
    {
        // Joining 200 triples yields V0 to V200, which is 201 vertices, one more than the limit of
        // 200.
        String chain = IntStream.range(0, 200).mapToObj(i -> "T.V" + i + " calls T.V" + (i + 1)).collect(Collectors.joining(", "));
        // The graph is too large, so the task skips it and every vertex stays.
        run(LoopReductionFragment.class, chain);
        kept("T.V0", "T.V200");
        assertTrue(log.contains("Skipping Step -- Field too large : 201"), log);
        // Dropping the last triple leaves V0 to V199, exactly 200 vertices. That is within the
        // limit, so the task runs and removes the whole chain, which has no loop.
        run(LoopReductionFragment.class, chain.substring(0, chain.lastIndexOf(", ")));
        gone("T.V0", "T.V199");
    }

    @Test
    void selfCallDropsTransferPointsCallingTheirOwnTarget() throws Exception
    {
        // P is used by A and also calls A, so it is removed and A becomes an entry. Q leads
        // elsewhere and stays, and B, created only as Q's callee, is not marked.
        run(LoopReductionSelfCall.class, "T.A uses P.P, P.P calls T.A, T.A uses P.Q, P.Q calls T.B");
        gone("P.P");
        kept("P.Q", "T.A");
        assertTrue(entry("T.A"));
        assertFalse(entry("T.B"));
    }

    @Test
    void singleEntryMergesATargetWithOneCallerIntoItsCaller() throws Exception
    {
        // C has one caller, through P, so C merges into MAIN: MAIN takes over C's point Q, and C's
        // cluster KC is assigned to P's cluster K. The pair X, R, Y is left untouched, and D
        // becomes an entry.
        run(LoopReductionSingleEntry.class, "T.MAIN uses P.P, P.P calls T.C, T.C uses P.Q, P.Q calls T.D, C.K cluster-contains P.P, "
                + "C.KC cluster-contains T.C, T.X uses P.R, P.R calls T.Y");
        gone("T.C", "P.P");
        assertEquals(List.of("TransferPoint.Q"), to("T.MAIN", OntProperty.USES));
        assertEquals(List.of("Cluster.K"), to("C.KC", OntProperty.ASSIGNED_TO_CLUSTER));
        kept("P.R", "T.Y");
        assertTrue(entry("T.D"));
    }

    @Test
    void selfCallSingleEntryEdgeAppliesAllThree() throws Exception
    {
        // The self-call P.S is removed. The dead-end route in through MAIN and P1 is removed. C
        // has the single caller A, so it merges into A, which then uses P6.
        run(LoopReductionSelfCallSingleEntryEdge.class, "T.MAIN uses P.P1, P.P1 calls T.A, T.A uses P.AB1, T.A uses P.AB2, "
                + "P.AB1 calls T.B, P.AB2 calls T.B, T.B uses P.BA1, T.B uses P.BA2, P.BA1 calls T.A, P.BA2 calls T.A, "
                + "T.A uses P.S, P.S calls T.A, T.A uses P.P5, P.P5 calls T.C, C.K cluster-contains P.P5, T.C uses P.P6, P.P6 calls T.B");
        gone("T.MAIN", "P.P1", "P.S", "T.C", "P.P5");
        kept("T.A", "T.B", "P.AB1", "P.BA2", "P.P6");
        assertTrue(to("T.A", OntProperty.USES).contains("TransferPoint.P6"));
    }

    @Test
    void reduceNamedEdgeKeepsPerformPerformThruAndExitPoints() throws Exception
    {
        // Points are typed perform, go-to, perform-thru, exit and next. The test expects the
        // perform, perform-thru and exit points kept and the others removed, along with MAIN, B,
        // EXIT and P2.
        run(ReduceNamedEdge.class, "T.MAIN uses P.P1, P.P1 calls T.A, P.P1 type perform, T.A uses P.P2, P.P2 calls T.EXIT, "
                + "P.G type go-to, P.G calls T.B, P.T type perform-thru, P.X type exit, P.N type next");
        kept("P.P1", "T.A", "P.T", "P.X");
        gone("T.MAIN", "P.G", "T.B", "P.N", "T.EXIT", "P.P2");
    }

    @Test
    void reverseTraceExitKeepsWhatLeadsToExit() throws Exception
    {
        // Everything that leads to EXIT is kept: P1, MAIN, TOP (which calls MAIN) and the cluster
        // K holding EXIT. The branch through P2 to OTHER is dropped.
        run(ReverseTraceExit.class, "T.MAIN uses P.P1, P.P1 calls T.EXIT, T.MAIN uses P.P2, P.P2 calls T.OTHER, "
                + "C.K cluster-contains T.EXIT, T.TOP calls T.MAIN");
        kept("T.EXIT", "P.P1", "T.MAIN", "T.TOP", "C.K");
        gone("P.P2", "T.OTHER");
    }
}
