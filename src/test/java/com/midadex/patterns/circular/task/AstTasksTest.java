/*
 * Runs five AST tasks the way the host does, through TaskTestSupport.run, on small XML or RDF
 * files in a temporary folder. Each test reloads what a task wrote under out/ and checks vertices
 * and edges by base name. The helpers id, assign and call build the AST elements the tasks read,
 * and targets collects the base names at the far end of one vertex's edges in sorted order, so
 * whole sets can be compared. The two SSA builders need the method-dependencies parameter, and
 * their tests also check that a run without it fails with an IllegalArgumentException naming it.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

class AstTasksTest
{
    /**
     * Holds '=', so run passes it as a parameter ahead of the folder arguments instead of treating
     * it as a file.
     */
    private static final String DEPENDENCIES = "method-dependencies=com.midadex.framework.client.settings.naming.ClientMethodDependencies";

    private static String id(String name)
    {
        return "<identifier text='" + name + "'/>";
    }

    private static String assign(String lhs, String rhs)
    {
        return "<eq-assign><lhs>" + lhs + "</lhs><rhs>" + rhs + "</rhs></eq-assign>";
    }

    private static String call(String name, String attributes)
    {
        return "<executable-identifier text='" + name + "' " + attributes + "/>";
    }

    /** The base names of the targets of the vertex's edges of that type. */
    private static Set<String> targets(Graph graph, OntClass type, String name, OntProperty property)
    {
        // A TreeSet sorts the names and drops repeats, so two edges to the same base name count
        // once; a missing vertex makes findVertex's result throw on dereference.
        Set<String> result = new TreeSet<>();
        for (Edge edge : graph.findVertex(type, name).getEdges(property))
        {
            result.add(edge.getTargetVertex().getBaseName());
        }
        return result;
    }

    @Test
    void astFilterLogsOnlyLoopsHoldingADatabaseRead(@TempDir Path root) throws Exception
    {
        // a holds a while loop whose condition reads eof and whose body calls chain, a for loop
        // calling calc, and a call to read outside any loop.
        write(root.resolve("a.xml"), "<m><transfer-target text='a'>"
                + "<while><condition>" + id("eof") + "</condition>" + call("chain", "") + "</while>"
                + "<for>" + call("calc", "") + "</for>" + call("read", "") + "</transfer-target></m>");
        String log = run(AstFilter.class, root, "a.xml");
        // Only the while loop is logged, with chain as its db-read and its condition; the for loop
        // and the call to read outside any loop do not appear.
        assertTrue(log.contains("<loop name=\"while\">"), log);
        assertTrue(log.contains("<db-read name=\"chain\"/>"), log);
        assertTrue(log.contains("<condition name=\"condition\"/>"), log);
        assertFalse(log.contains("\"for\"") || log.contains("\"read\""), log);
    }

    @Test
    void buildSsaVersionsAssignmentsAddsConditionsAndMapsCalls(@TempDir Path root) throws Exception
    {
        // Reads as: WS-A = 1; if WS-A then WS-A = WS-B; calc(WS-A, WS-C), inside the public method
        // main.
        write(root.resolve("a.xml"), "<m><transfer-target id='1' text='main' modifier='public'>"
                + assign(id("ws-a"), "<number text='1'/>")
                + "<if><condition>" + id("ws-a") + "</condition>" + assign(id("ws-a"), id("ws-b")) + "</if>"
                + "<executable-identifier text='calc'><parameter>" + id("ws-a") + "</parameter><parameter>" + id("ws-c")
                + "</parameter></executable-identifier></transfer-target></m>");
        run(BuildSSA.class, root, DEPENDENCIES, "a.xml");
        Graph graph = loadGraph(root.resolve("out/a.xml"));
        // The first assignment gives WS_A{0}, which depends only on the constant vertex made for
        // the literal.
        assertEquals(Set.of("__CONSTANT__1_1{0}"), targets(graph, OntClass.VARIABLE, "WS_A{0}", OntProperty.DEPENDS_ON));
        // the assignment reads WS_B, the condition the WS_A set before it: reading bumps no version
        assertEquals(Set.of("WS_A{0}", "WS_B{0}"), targets(graph, OntClass.VARIABLE, "WS_A{1}", OntProperty.DEPENDS_ON));
        // Only the two assignments create WS_A versions, so {0} and {1} are the whole chain.
        assertNull(graph.findVertex(OntClass.VARIABLE, "WS_A{2}"));
        // the call's last parameter depends on the others
        assertEquals(Set.of("WS_A{1}"), targets(graph, OntClass.VARIABLE, "WS_C{0}", OntProperty.DEPENDS_ON));
        // the call's output belongs to the calling method, not to calc
        assertTrue(targets(graph, OntClass.CLUSTER, "MAIN", OntProperty.CLUSTER_CONTAINS).containsAll(Set.of("WS_A{0}", "WS_A{1}", "WS_C{0}")));
        // Dropping the DEPENDENCIES argument must fail before any output, with a message naming
        // the parameter.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> run(BuildSSA.class, root, "a.xml"))
                .getMessage().contains("method-dependencies"));
    }

    @Test
    void buildAssignmentSsaChainsVersionsWithoutConditions(@TempDir Path root) throws Exception
    {
        // Reads as: main takes WS-X; WS-X = WS-X 1; if WS-Y then REC.F = WS-X.
        write(root.resolve("a.xml"), "<m><transfer-target text='main'><parameter>" + id("ws-x") + "</parameter>"
                + assign(id("ws-x"), id("ws-x") + "<number text='1'/>")
                + "<if><condition>" + id("ws-y") + "</condition>"
                + assign("<dot>" + id("rec") + id("f") + "</dot>", id("ws-x")) + "</if></transfer-target></m>");
        run(BuildAssignmentSSA.class, root, DEPENDENCIES, "a.xml");
        Graph graph = loadGraph(root.resolve("out/a.xml"));
        // The assignment yields WS_X{1}, built from the parameter's WS_X{0} and the literal's
        // constant.
        assertEquals(Set.of("WS_X{0}", "__CONSTANT__1_1{0}"), targets(graph, OntClass.VARIABLE, "WS_X{1}", OntProperty.DEPENDS_ON));
        assertEquals(Set.of("WS_X{1}"), targets(graph, OntClass.VARIABLE, "REC.F{0}", OntProperty.DEPENDS_ON));
        // WS_Y, read only in the condition, gets no vertex, since this task adds no conditions.
        assertNull(graph.findVertex(OntClass.VARIABLE, "WS_Y{0}"));
        // The dotted target REC.F lands in a cluster named after its record, which carries the
        // data-store category.
        assertEquals(Set.of("REC.F{0}"), targets(graph, OntClass.CLUSTER, "REC", OntProperty.CLUSTER_CONTAINS));
        assertEquals("data-store", graph.findVertex(OntClass.CLUSTER, "REC").getProperty(VertexProperty.CATEGORY));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> run(BuildAssignmentSSA.class, root, "a.xml"))
                .getMessage().contains("method-dependencies"));
    }

    @Test
    void reduceSsaKeepsOnlyDependenciesBetweenDataStoreFields(@TempDir Path root) throws Exception
    {
        // Two chains: REC.Z depends on A, which depends on B; REC.X depends on REC.Y.
        write(root.resolve("s.rdf"), rdf(
                "<g:Variable rdf:about='Variable.REC.Z{0}'><g:depends-on rdf:resource='Variable.A{0}'/></g:Variable>"
                + "<g:Variable rdf:about='Variable.A{0}'><g:depends-on rdf:resource='Variable.B{0}'/></g:Variable>"
                + "<g:Variable rdf:about='Variable.B{0}'/>"
                + "<g:Variable rdf:about='Variable.REC.X{0}'><g:depends-on rdf:resource='Variable.REC.Y{0}'/></g:Variable>"
                + "<g:Variable rdf:about='Variable.REC.Y{0}'/>"));
        run(ReduceSSA.class, root, "s.rdf");
        Graph graph = loadGraph(root.resolve("out/s.rdf"));
        // Only REC.X to REC.Y, a dependency between two record fields, is kept; A and B, and REC.Z
        // whose dependency runs only through them, are all gone.
        assertEquals(Set.of("REC.Y{0}"), targets(graph, OntClass.VARIABLE, "REC.X{0}", OntProperty.DEPENDS_ON));
        assertNull(graph.findVertex(OntClass.VARIABLE, "A{0}"));
        assertNull(graph.findVertex(OntClass.VARIABLE, "B{0}"));
        assertNull(graph.findVertex(OntClass.VARIABLE, "REC.Z{0}"));
    }

    @Test
    void uiComponentIsolationSortsMethodsAndScreensIntoClusters(@TempDir Path root) throws Exception
    {
        // Calls carrying original-element-type='page' are the screens that end up in the UI
        // clusters.
        String page = "original-element-type='page'";
        // moduleInitialize (public) calls helper, shared and MainPage; shared calls SharedPage;
        // other (public) calls shared and chainOut; chainOut (public) calls SidePage.
        write(root.resolve("a.xml"), "<m>"
                + "<transfer-target text='moduleInitialize' modifier='public'>" + call("helper", "") + call("shared", "")
                + call("MainPage", page) + "</transfer-target>"
                + "<transfer-target text='helper'/>"
                + "<transfer-target text='shared'>" + call("SharedPage", page) + "</transfer-target>"
                + "<transfer-target text='other' modifier='public'>" + call("shared", "") + call("chainOut", "") + "</transfer-target>"
                + "<transfer-target text='chainOut' modifier='public'>" + call("SidePage", page) + "</transfer-target></m>");
        run(UiComponentIsolation.class, root, "a.xml");
        // Each of the three outputs goes to out/start, out/end or out/start-clustered, named after
        // the input file with .rdf appended.
        Graph end = loadGraph(root.resolve("out/end/a.xml.rdf"));
        // moduleInitialize and other go to PK-SERVICE; shared, called from both, goes to PK-OTHER;
        // chainOut, though public, ends in PK-EXTERNAL.
        assertEquals(Set.of("MODULEINITIALIZE", "OTHER"), targets(end, OntClass.CLUSTER, "PK-SERVICE", OntProperty.CLUSTER_CONTAINS));
        assertEquals(Set.of("SHARED"), targets(end, OntClass.CLUSTER, "PK-OTHER", OntProperty.CLUSTER_CONTAINS));
        assertEquals(Set.of("CHAINOUT"), targets(end, OntClass.CLUSTER, "PK-EXTERNAL", OntProperty.CLUSTER_CONTAINS));
        // Screens reached from moduleInitialize, directly or through shared, go to MAIN-UI;
        // SidePage, reached only through chainOut, goes to SUB-UI.
        assertEquals(Set.of("MainPage", "SharedPage"), targets(end, OntClass.CLUSTER, "MAIN-UI", OntProperty.CLUSTER_CONTAINS));
        assertEquals(Set.of("SidePage"), targets(end, OntClass.CLUSTER, "SUB-UI", OntProperty.CLUSTER_CONTAINS));
        // helper is collapsed into its only caller
        assertNull(end.findVertex(OntClass.TRANSFERTARGET, "HELPER"));
        assertTrue(end.findVertex(OntClass.TRANSFERTARGET, "MODULEINITIALIZE").testProperty(VertexProperty.METHODS, "TransferTarget.HELPER"));
        // The start graph still has HELPER, and the start-clustered graph gives it the PK-SERVICE
        // designation of the caller it was folded into.
        assertNotNull(loadGraph(root.resolve("out/start/a.xml.rdf")).findVertex(OntClass.TRANSFERTARGET, "HELPER"));
        Vertex helper = loadGraph(root.resolve("out/start-clustered/a.xml.rdf")).findVertex(OntClass.TRANSFERTARGET, "HELPER");
        assertEquals("PK-SERVICE", helper.getProperty(VertexProperty.DESIGNATION));
    }
}
