/*
 * Runs IsolateComponents2.isolate end to end on a system graph and an AST, then reloads each of
 * the three writers as a graph. The three are the start graph built from the AST, the end graph
 * after folding and clustering, and the start graph with cluster designations written back. The
 * system graph ties process PK to module ORD and assigns compound types to business mediators. The
 * AST gives six transfer targets, and "sys" is the only utility function name passed in.
 */
package com.midadex.patterns.circular.pattern;

import static com.midadex.patterns.TaskTestSupport.rdf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.ast.ASTAnnotator;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;

class IsolateComponents2Test
{
    @Test
    void isolatesTheModuleIntoClustersAndDesignations() throws Exception
    {
        // CUSTOMER reaches its gk directly, LINE through INSTANTIATES; SYS is a system target.
        Graph system = load(rdf("<g:Process rdf:about='Process.PK'><g:uses rdf:resource='Module.ORD'/></g:Process>"
                + "<g:CompoundType rdf:about='CompoundType.CUSTOMER'><g:assigned-to rdf:resource='BusinessMediator.GK-C'/></g:CompoundType>"
                + "<g:CompoundType rdf:about='CompoundType.LINE'><g:instantiates rdf:resource='CompoundType.ORDER'/></g:CompoundType>"
                + "<g:CompoundType rdf:about='CompoundType.ORDER'><g:assigned-to rdf:resource='BusinessMediator.GK-O'/></g:CompoundType>"));
        // main (public) calls load and chain(bill); load calls read(customer), find(x, line) and
        // check; check calls sys; report (public) calls check.
        String ast = "<p><transfer-target text='main' modifier='public'><executable-identifier text='load'/>"
                + "<executable-identifier text='chain'><parameter><identifier text='bill'/></parameter></executable-identifier></transfer-target>"
                + "<transfer-target text='load'><executable-identifier text='read'><parameter><identifier text='customer'/></parameter></executable-identifier>"
                + "<executable-identifier text='find'><parameter><identifier text='x'/></parameter><parameter><identifier text='line' original-text='line'/></parameter></executable-identifier>"
                + "<executable-identifier text='check'/></transfer-target>"
                + "<transfer-target text='check'><executable-identifier text='sys'/></transfer-target><transfer-target text='sys'/>"
                + "<transfer-target text='report' modifier='public'><executable-identifier text='check'/></transfer-target></p>";
        StringWriter start = new StringWriter(), end = new StringWriter(), clustered = new StringWriter();
        new IsolateComponents2(system, new ASTDocument(new ByteArrayInputStream(ast.getBytes(StandardCharsets.UTF_8))), "ORD",
                Set.of("sys"), new ASTAnnotator()).isolate(new PrintWriter(start), new PrintWriter(end), new PrintWriter(clustered));

        Graph before = load(start.toString());
        // The identifiers passed to read and find show up as CALLS from LOAD to the compound types
        // of the same names, next to the plain call to CHECK; x matches no compound type and adds
        // no edge here.
        assertEquals("[CALLS->CompoundType.CUSTOMER, CALLS->CompoundType.LINE, CALLS->TransferTarget.CHECK]",
                Arrays.toString(before.findVertex("TransferTarget.LOAD").getEdges(OntProperty.CALLS)));
        // Cluster.GK gathers both mediators, GK-C assigned from CUSTOMER and GK-O assigned from
        // ORDER.
        assertEquals("[CLUSTER_CONTAINS->BusinessMediator.GK-C, CLUSTER_CONTAINS->BusinessMediator.GK-O]",
                Arrays.toString(before.findVertex("Cluster.GK").getEdges(OntProperty.CLUSTER_CONTAINS)));
        assertNull(before.findVertex("TransferTarget.SYS").getProperty(VertexProperty.CATEGORY));

        Graph after = load(end.toString());
        assertNull(after.findVertex("TransferTarget.LOAD"));
        assertNull(after.findVertex("TransferTarget.SYS"));
        // LOAD, called only from MAIN, is folded into it and named in its METHODS; CUSTOMER is
        // likewise recorded in GK-C.
        assertEquals("TransferTarget.LOAD", after.findVertex("TransferTarget.MAIN").getProperty(VertexProperty.METHODS));
        assertEquals("CompoundType.CUSTOMER", after.findVertex("BusinessMediator.GK-C").getProperty(VertexProperty.METHODS));
        // MAIN and REPORT, both public, land in PK-SERVICE; CHECK, with no modifier and called
        // from both, lands in PK-OTHER; chain(bill) becomes TransferTarget.CHAIN.BILL in
        // PK-EXTERNAL.
        assertEquals("Cluster.PK-SERVICE", cluster(after, "TransferTarget.MAIN"));
        assertEquals("Cluster.PK-SERVICE", cluster(after, "TransferTarget.REPORT"));
        assertEquals("Cluster.PK-OTHER", cluster(after, "TransferTarget.CHECK"));
        assertEquals("Cluster.PK-EXTERNAL", cluster(after, "TransferTarget.CHAIN.BILL"));

        Graph original = load(clustered.toString());
        // The clustered start graph still holds LOAD, which is gone from the end graph, and gives
        // it the designation of the cluster that absorbed it; LINE gets GK through its
        // INSTANTIATES link to ORDER.
        assertEquals("PK-SERVICE", original.findVertex("TransferTarget.LOAD").getProperty(VertexProperty.DESIGNATION));
        assertEquals("GK", original.findVertex("CompoundType.LINE").getProperty(VertexProperty.DESIGNATION));
        // LOAD calling a GK table crosses a boundary, so the table is made public; CHECK is not.
        assertEquals("public", original.findVertex("CompoundType.CUSTOMER").getProperty(VertexProperty.MODIFIER));
        assertNull(original.findVertex("TransferTarget.CHECK").getProperty(VertexProperty.MODIFIER));
    }

    private static String cluster(Graph graph, String name)
    {
        // Follows the first ASSIGNED_TO_CLUSTER edge to a Cluster vertex; if either lookup returns
        // null, the dereference throws and fails the test.
        return graph.findVertex(name).getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER, OntClass.CLUSTER).getName();
    }

    private static Graph load(String rdf) throws Exception
    {
        // Parses the RDF/XML text, encoded as UTF-8, into a new graph each time, so the three
        // outputs are checked independently.
        Graph graph = new Graph();
        new VertexLoader(graph).loadContent(new ByteArrayInputStream(rdf.getBytes(StandardCharsets.UTF_8)));
        return graph;
    }
}
