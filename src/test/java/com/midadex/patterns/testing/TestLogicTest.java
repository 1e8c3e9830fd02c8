/*
 * Tests the test-logic tasks on small RDF programs built as strings. ResolveExtractTestLogic and
 * ReduceExtractTestLogic rewrite the control-flow edges, and DocumentTestLogicFromGraph writes one
 * RDF file per path plus an HTML grid. DocumentTestLogicFromGraph2 reads those path files back
 * into a table of conditional states, DocumentTestLogicFromJson builds a grid from a JSON logic
 * tree, and LogicGridFromGraph is checked directly. The helpers v, e and p write RDF vertex, edge
 * and property elements, cond writes a JSON condition, and cells flattens the HTML output so that
 * a single string comparison checks it. A DocumentTestLogicFromGraph2 test needs path files under
 * a folder named after the input, so it either runs DocumentTestLogicFromGraph first or writes
 * those files by hand.
 */
package com.midadex.patterns.testing;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.Gson;
import com.midadex.framework.code.CicsTransactions;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.graphml.LogicPathResults;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class TestLogicTest
{
    /**
     * Builds a vertex whose tag is the type and whose rdf:about id is type.name; for example,
     * v("Service", "S1", "") gives <g:Service rdf:about='Service.S1'></g:Service>. The body holds
     * the vertex's properties and edges.
     */
    static String v(String type, String name, String body)
    {
        return "<g:" + type + " rdf:about='" + type + "." + name + "'>" + body + "</g:" + type + ">";
    }

    /**
     * Builds an edge as an empty element pointing at the target id; for example, e("calls",
     * "TransferTarget.LOG") gives <g:calls rdf:resource='TransferTarget.LOG'/>.
     */
    static String e(String property, String target)
    {
        return "<g:" + property + " rdf:resource='" + target + "'/>";
    }

    /**
     * The value goes in without escaping, so callers must escape XML themselves, as IF_2's text
     * does with &gt;.
     */
    static String p(String property, String value)
    {
        return "<g:" + property + ">" + value + "</g:" + property + ">";
    }

    /** A ConditionalTree testing variable against value. */
    static String cond(String type, String variable, String value)
    {
        // Uses single quotes, and the value goes in unescaped. writeProgram passes \\\"Y\\\" to
        // get a literal with quotes, while the JSON tree passes a plain Y; both show as Y in the
        // grids.
        return "{'logicType':'" + type + "','children':[{'logicType':'IDENTIFIER','value':'" + variable
                + "'},{'logicType':'LITERAL','value':'" + value + "'}]}";
    }

    static String targets(Graph graph, String vertex, OntProperty property)
    {
        // Returns the target ids of the vertex's edges of that property, joined with commas in the
        // order getEdges gives them. A vertex with no such edges gives "", which several asserts
        // check for.
        return String.join(",", Arrays.stream(graph.findVertex(vertex).getEdges(property)).map(Edge::getTargetName).toList());
    }

    /** The HTML as rows (one a line) of cells (each after a '|'), tags dropped. */
    static String cells(Path file) throws Exception
    {
        // First removes each newline together with the whitespace around it. Then it starts a new
        // line at each <tr> and a cell at each <td> or <th>, and finally strips the listed tags.
        // For example, <tr><td>=</td><td>Y</td></tr> becomes "\n|=|Y". Text before the first row,
        // which is the file name in these asserts, stays on the first line.
        return Files.readString(file).replaceAll("\\s*\\n\\s*", "").replaceAll("<tr[^>]*>", "\n").replaceAll("<t[dh][^>]*>", "|")
                .replaceAll("</?(html|body|h1|table|tr|td|th|font|nobr|a|br|hr)\\b[^>]*>", "");
    }

    /**
     * Holds two transactions keyed by traceability id: 12 is a link whose program parameter can be
     * AUDITPGM, and 13 is a return with no parameters. Service vertices with traceability 12 or 13
     * map to them, which is why the grids show exec-cics-link[AUDITPGM] and exec-cics-return.
     */
    static final String CICS = "{'transactions':[{'traceability':'12','cicsType':'exec-cics-link','parameters':[{'name':'program','possibleValues':['AUDITPGM']}]},"
            + "{'traceability':'13','cicsType':'exec-cics-return'}]}";

    /** IF_1 (WS-FLAG = 'Y') true: IF_2 (WS-AMT(1) > 100) true: LINK_12 then AUDIT_40, false: POST_20; IF_1 false: REJECT_30. */
    static void writeProgram(Path root) throws Exception
    {
        // Gives three paths: entry-IF_1-IF_2-LINK_12-AUDIT_40, entry-IF_1-IF_2-POST_20 and
        // entry-IF_1-REJECT_30. The document tests number them Path_000001 to Path_000003 in that
        // order.
        write(root.resolve("prog.rdf"), rdf(v("TransferTarget", "entry", e("next-in-sequence", "ComputationalLogic.IF_1"))
                + v("ComputationalLogic", "IF_1", p("text", "IF WS-FLAG = 'Y'") + p("logic", cond("EQ", "WS-FLAG", "\\\"Y\\\""))
                        + e("next-in-sequence-if-true", "ComputationalLogic.IF_2") + e("next-in-sequence-if-false", "TransferTarget.REJECT_30"))
                + v("ComputationalLogic", "IF_2", p("text", "IF WS-AMT(1) &gt; 100") + p("logic", cond("GT", "WS-AMT(1)", "100"))
                        + e("next-in-sequence-if-true", "Service.LINK_12") + e("next-in-sequence-if-false", "TransferTarget.POST_20"))
                + v("Service", "LINK_12", p("traceability", "12") + e("next-in-sequence", "TransferTarget.AUDIT_40"))
                + v("TransferTarget", "REJECT_30", "") + v("TransferTarget", "POST_20", "") + v("TransferTarget", "AUDIT_40", "")));
        // The run uses the CICS JSON placed beside the input. The nojson.rdf case shows that an
        // input without one gets no output at all.
        write(root.resolve("prog.json"), CICS);
    }

    @Test
    void resolveLinksBranchLeavesToWhatFollowsTheirConditionals(@TempDir Path root) throws Exception
    {
        // Both conditionals have their own next-in-sequence edge. IF_1 continues at EXIT_90 and
        // IF_2 continues at WRITE_30, which IF_2's false branch also reaches through CALC_40.
        write(root.resolve("x.rdf"), rdf(v("TransferTarget", "entry", e("next-in-sequence", "ComputationalLogic.IF_1"))
                + v("ComputationalLogic", "IF_1", e("next-in-sequence-if-true", "Service.LINK_12")
                        + e("next-in-sequence-if-false", "ComputationalLogic.IF_2") + e("next-in-sequence", "TransferTarget.EXIT_90"))
                + v("ComputationalLogic", "IF_2", e("next-in-sequence-if-true", "ComputationalDirective.GO_20")
                        + e("next-in-sequence-if-false", "Service.CALC_40") + e("next-in-sequence", "Service.WRITE_30"))
                + v("Service", "CALC_40", e("next-in-sequence", "Service.WRITE_30"))
                + v("Service", "LINK_12", "") + v("ComputationalDirective", "GO_20", "") + v("Service", "WRITE_30", "")
                + v("TransferTarget", "EXIT_90", "")));
        run(ResolveExtractTestLogic.class, root, "x.rdf");
        Graph graph = loadGraph(root.resolve("out/x.rdf"));
        // LINK_12 is the leaf of IF_1's true branch, so it is linked to EXIT_90, the vertex that
        // follows IF_1.
        assertEquals("TransferTarget.EXIT_90", targets(graph, "Service.LINK_12", OntProperty.NEXT_IN_SEQUENCE));
        // below IF_2 below IF_1: one edge for each conditional
        assertEquals("Service.WRITE_30,TransferTarget.EXIT_90", targets(graph, "ComputationalDirective.GO_20", OntProperty.NEXT_IN_SEQUENCE));
        // WRITE_30, reached through CALC_40, follows IF_2: linked on only to what follows IF_1, not to itself
        assertEquals("TransferTarget.EXIT_90", targets(graph, "Service.WRITE_30", OntProperty.NEXT_IN_SEQUENCE));
        // The conditionals lose their own next-in-sequence edges but keep their branch edges, as
        // the IF_2 true-edge assert below shows.
        assertEquals("", targets(graph, "ComputationalLogic.IF_1", OntProperty.NEXT_IN_SEQUENCE));
        assertEquals("", targets(graph, "ComputationalLogic.IF_2", OntProperty.NEXT_IN_SEQUENCE));
        assertEquals("ComputationalDirective.GO_20", targets(graph, "ComputationalLogic.IF_2", OntProperty.NEXT_IN_SEQUENCE_IF_TRUE));
        // EXIT_90 is below no conditional, so it gets no edge.
        assertEquals("", targets(graph, "TransferTarget.EXIT_90", OntProperty.NEXT_IN_SEQUENCE));
    }

    @Test
    void reduceCollapsesTransferPointsAndConditionalsWhoseBranchesMeet(@TempDir Path root) throws Exception
    {
        // GO_11 comes first, so it collapses only in a second pass, after GO_10
        write(root.resolve("x.rdf"), rdf(v("TransferTarget", "entry", e("next-in-sequence", "ComputationalLogic.IF_1"))
                + v("ComputationalDirective", "GO_11", e("next-in-sequence", "Service.LINK_12"))
                + v("ComputationalLogic", "IF_1", e("next-in-sequence-if-true", "ComputationalDirective.GO_10")
                        + e("next-in-sequence-if-false", "ComputationalLogic.IF_2"))
                + v("ComputationalDirective", "GO_10", e("next-in-sequence", "ComputationalDirective.GO_11"))
                + v("ComputationalLogic", "IF_2", e("next-in-sequence-if-true", "ComputationalDirective.GO_20")
                        + e("next-in-sequence-if-false", "Service.WRITE_30"))
                + v("ComputationalDirective", "GO_20", e("next-in-sequence", "Service.WRITE_30"))
                + v("Service", "LINK_12", e("next-in-sequence", "ComputationalLogic.IF_3"))
                + v("ComputationalLogic", "IF_3", e("next-in-sequence-if-true", "ComputationalDirective.GO_35"))
                + v("ComputationalDirective", "GO_35", "") + v("Service", "WRITE_30", "")));
        run(ReduceExtractTestLogic.class, root, "x.rdf");
        Graph graph = loadGraph(root.resolve("out/x.rdf"));
        // GO_35 has no successor, so once it is removed IF_3 is left with no true edge, as an
        // assert below checks.
        for (String gone : List.of("ComputationalDirective.GO_10", "ComputationalDirective.GO_11", "ComputationalDirective.GO_20",
                "ComputationalDirective.GO_35", "ComputationalLogic.IF_2"))
        {
            assertNull(graph.findVertex(gone), gone);
        }
        // The true branch now skips both GO_10 and GO_11 to reach LINK_12.
        assertEquals("Service.LINK_12", targets(graph, "ComputationalLogic.IF_1", OntProperty.NEXT_IN_SEQUENCE_IF_TRUE));
        // IF_2 had both branches reaching WRITE_30, so it is removed, and IF_1's false edge now
        // goes straight to WRITE_30.
        assertEquals("Service.WRITE_30", targets(graph, "ComputationalLogic.IF_1", OntProperty.NEXT_IN_SEQUENCE_IF_FALSE));
        assertEquals("", targets(graph, "ComputationalLogic.IF_3", OntProperty.NEXT_IN_SEQUENCE_IF_TRUE));
        assertEquals(5, graph.getSize()); // entry, IF_1, LINK_12, IF_3, WRITE_30
    }

    @Test
    void documentFromGraphWritesPathFilesAndGrid(@TempDir Path root) throws Exception
    {
        writeProgram(root);
        Files.copy(root.resolve("prog.rdf"), root.resolve("nojson.rdf"));
        // Passes two inputs in one run, so the single output folder holds only prog.rdf.
        run(DocumentTestLogicFromGraph.class, root, "prog.rdf", "nojson.rdf");
        // Paths that test the same variables share a group, and each group's header lists those
        // variables plus CICS Transactions. In this program only taken-true tests show: path 2
        // shows just WS-FLAG = Y, and path 3 (IF_1 false) tests nothing. WS-AMT(1) is listed as
        // WS-AMT, and a path without a known Service shows NO CALLS.
        assertEquals("prog.rdf"
                + "\n|WS-FLAG|WS-AMT|CICS Transactions\n|=|Y|>|100|\n|exec-cics-link[AUDITPGM]"
                + "\n|WS-FLAG|CICS Transactions\n|=|Y|NO CALLS"
                + "\n|CICS Transactions\n|NO CALLS", cells(root.resolve("out/prog.rdf")));
        // Writes one file per path, numbered with six digits from 1, into a folder named after the
        // input without its extension.
        assertEquals(List.of("Path_000001.rdf", "Path_000002.rdf", "Path_000003.rdf"), Files.list(root.resolve("prog")).map(f -> f.getFileName().toString()).sorted().toList());
        Graph path = loadGraph(root.resolve("prog/Path_000002.rdf"));
        // CONDITIONAL records the branch this path takes at each conditional.
        assertEquals("true", path.findVertex("ComputationalLogic.IF_1").getProperty(VertexProperty.CONDITIONAL));
        assertEquals("false", path.findVertex("ComputationalLogic.IF_2").getProperty(VertexProperty.CONDITIONAL));
        assertEquals("TransferTarget.POST_20", targets(path, "ComputationalLogic.IF_2", OntProperty.NEXT_IN_SEQUENCE_IF_FALSE));
        assertEquals(4, path.getSize()); // entry, IF_1, IF_2, POST_20
        // without a CICS JSON beside the input nothing is written
        assertFalse(Files.exists(root.resolve("out/nojson.rdf")));
        assertFalse(Files.exists(root.resolve("nojson")));
    }

    @Test
    void documentFromGraph2ShowsTheStatesOfThePathFiles(@TempDir Path root) throws Exception
    {
        writeProgram(root);
        run(DocumentTestLogicFromGraph.class, root, "prog.rdf");
        // Reads the path files the previous run wrote under prog. Each row is a path, each
        // conditional's text is a column, and '-' marks a conditional that is not on the path.
        // Perform Calls holds the path's TransferTarget without its _number suffix. Services holds
        // the CICS type without exec- and followed by its parameter values.
        run(DocumentTestLogicFromGraph2.class, root, "prog.rdf");
        assertEquals("prog.rdf\n|No.|IF WS-FLAG = 'Y'|IF WS-AMT(1) > 100|Perform Calls|Services"
                + "\n|1|true|true|AUDIT|cics-link->[AUDITPGM]\n|2|true|false|POST|-\n|3|false|-|REJECT|-", cells(root.resolve("out/prog.rdf")));
    }

    /**
     * Encodes three paths: WS-FLAG = Y with WS-AMT(1) > 100 calling AUDITPGM, WS-FLAG = Y with
     * WS-AMT(1) <= 100 calling nothing, and WS-FLAG <> Y calling REJECT.
     */
    static final String LOGIC_GRAPH = "{'root':{'children':["
            + "{'logic':" + cond("EQ", "WS-FLAG", "Y") + ",'children':["
            + "{'logic':" + cond("GT", "WS-AMT(1)", "100") + ",'functionCalls':['exec-cics-link[AUDITPGM]']},"
            + "{'logic':" + cond("LE", "WS-AMT(1)", "100") + "}]},"
            + "{'logic':" + cond("NE", "WS-FLAG", "Y") + ",'functionCalls':['REJECT']}]}}";

    @Test
    void documentFromJsonGroupsThePathsByTheVariablesTested(@TempDir Path root) throws Exception
    {
        write(root.resolve("logic.json"), LOGIC_GRAPH);
        run(DocumentTestLogicFromJson.class, root, "logic.json");
        // The two paths that test both variables share a group, in tree order, and the
        // WS-FLAG-only path is its own group. EQ, GT, LE and NE print as =, >, <= and <>. A path's
        // calls go on a row of their own, while NO CALLS is appended to the test row.
        assertEquals("logic.json\n|WS-FLAG|WS-AMT\n|=|Y|>|100|\n|exec-cics-link[AUDITPGM]\n|=|Y|<=|100|NO CALLS"
                + "\n|WS-FLAG\n|<>|Y|\n|REJECT", cells(root.resolve("out/logic.json")));
    }

    @Test
    void documentFromJsonFailsOnTruncatedJson(@TempDir Path root) throws Exception
    {
        // The first 40 characters end inside the first condition, so the JSON cannot be parsed and
        // the run throws.
        write(root.resolve("logic.json"), LOGIC_GRAPH.substring(0, 40));
        assertThrows(RuntimeException.class, () -> run(DocumentTestLogicFromJson.class, root, "logic.json"));
    }

    @Test
    void finalizeContentGroupsOrdersAndDropsRepeats(@TempDir Path root) throws Exception
    {
        // MAIN: C1 (X(2) < HIGH) true: S1 link; C2 (X[1] <= 100) true: B, false: S2 return; NONE tests nothing
        write(root.resolve("g.rdf"), rdf(v("TransferTarget", "entry", e("next-in-sequence", "TransferTarget.MAIN"))
                + v("TransferTarget", "MAIN", e("next-in-sequence", "ComputationalLogic.C1") + e("next-in-sequence", "ComputationalLogic.C2")
                        + e("next-in-sequence", "TransferTarget.NONE"))
                + v("ComputationalLogic", "C1", p("logic", cond("LT", "X(2)", "HIGH")) + e("next-in-sequence-if-true", "Service.S1"))
                + v("ComputationalLogic", "C2", p("logic", cond("LE", "X[1]", "100")) + e("next-in-sequence-if-true", "TransferTarget.B")
                        + e("next-in-sequence-if-false", "Service.S2"))
                + v("Service", "S1", p("traceability", "12")) + v("Service", "S2", p("traceability", "13"))
                + v("TransferTarget", "B", "") + v("TransferTarget", "NONE", "")));
        // Uses the CICS transactions from the constant; S1 has traceability 12, so it maps to the
        // link, and S2 has 13, so it maps to the return.
        LogicGridFromGraph fromGraph = new LogicGridFromGraph(loadGraph(root.resolve("g.rdf")), new Gson().fromJson(CICS, CicsTransactions.class), root + "/g/");
        // The grid and the groups are read only after this call.
        fromGraph.finalizeContent();
        // X(2) and X[1] share one column
        assertEquals(List.of("X"), fromGraph.getVariableNames());
        // equal length without spaces: reverse order ("<HIGH" before "<=100"); the repeated "<= 100" row: the last one
        assertEquals("[[< HIGH, -, -][exec-cics-link[AUDITPGM]], [<= 100, -, -][exec-cics-return], [-, -, -][]]",
                fromGraph.getGrid().stream().map(r -> r.getLogicPath() + "" + r.getFunctionCalls()).toList().toString());
        // grouped by the variables tested; the repeated "<= 100" once, with the first row's (no) calls
        Map<LogicPathResults, List<LogicPathResults>> groups = fromGraph.getMapGroups();
        // Only one group's key holds a single variable, and the assert below picks that group.
        assertEquals(2, groups.size());
        assertEquals("[[< HIGH][exec-cics-link[AUDITPGM]], [<= 100][]]", groups.entrySet().stream().filter(g -> g.getKey().size() == 1)
                .findFirst().get().getValue().stream().map(r -> r.getLogicPath() + "" + r.getFunctionCalls()).toList().toString());
    }

    @Test
    void documentFromGraph2ShowsEachCombinationOfStatesOnce(@TempDir Path root) throws Exception
    {
        // prog.rdf is an empty graph, so the rows come only from the path files written by hand
        // under prog.
        write(root.resolve("prog.rdf"), rdf(""));
        write(root.resolve("prog.json"), CICS);
        // Path_000002 has the states of Path_000001: skipped with its perform call and service
        write(root.resolve("prog/Path_000002.rdf"), rdf(v("ComputationalLogic", "C1", p("text", "IF A") + p("conditional", "true") + e("next-in-sequence-if-true", "Service.S"))
                + v("Service", "S", p("traceability", "12") + e("next-in-sequence", "TransferTarget.B_2")) + v("TransferTarget", "B_2", "")));
        write(root.resolve("prog/Path_000001.rdf"), rdf(v("ComputationalLogic", "C1", p("text", "IF A") + p("conditional", "true")
                + e("next-in-sequence-if-true", "TransferTarget.A_1")) + v("TransferTarget", "A_1", "")));
        write(root.resolve("prog/Path_000003.rdf"), rdf(v("ComputationalLogic", "C1", p("text", "IF A") + p("conditional", "false")
                + e("next-in-sequence-if-false", "ComputationalLogic.C2")) + v("ComputationalLogic", "C2", p("text", "IF B")
                + p("conditional", "true") + e("next-in-sequence-if-true", "TransferTarget.C_3")) + v("TransferTarget", "C_3", "")));
        // Row numbers count the rows shown, so Path_000003 appears as 2. The kept path is
        // Path_000001, not Path_000002, and neither kept path reaches a Service, so Services is
        // '-' both times.
        run(DocumentTestLogicFromGraph2.class, root, "prog.rdf");
        assertEquals("prog.rdf\n|No.|IF A|IF B|Perform Calls|Services\n|1|true|-|A|-\n|2|false|true|C|-", cells(root.resolve("out/prog.rdf")));
    }
}
