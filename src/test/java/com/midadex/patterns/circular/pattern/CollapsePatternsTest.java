/*
 * Exercises four collapse patterns through execute on one graph built by method, each run with
 * PatternBehaviour.PROCESS_ONCE. The boolean from execute is read as whether the pattern changed
 * the graph, so a run expected to return false shows that nothing was left to fold. Order matters
 * in the second test: the loop-back cut runs first, so S calls nothing by the time
 * CollapseTransferTargetWithoutUi removes it.
 */
package com.midadex.patterns.circular.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;

import java.util.HashSet;

class CollapsePatternsTest
{
    /**
     * JUnit creates one instance per test method, so each test builds on a fresh graph.
     */
    private final Graph _graph = new Graph();

    /** The transfer target; a name starting with P is public. Calls the named ones. */
    private Vertex method(String name, String... calls)
    {
        // Because findOrCreateVertex reuses a vertex, method can be called again for a name it
        // already made. A recursive call creates each callee with no calls of its own, which is
        // why T gets its call to B from a second call to method.
        Vertex vertex = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
        if (name.startsWith("P"))
        {
            vertex.setProperty(VertexProperty.MODIFIER, "public");
        }
        for (String callee : calls)
        {
            vertex.addEdge(OntProperty.CALLS, method(callee));
        }
        return vertex;
    }

    private Vertex find(String name)
    {
        return _graph.findVertex(OntClass.TRANSFERTARGET, name);
    }

    @Test
    void passThruCollapsesOneCallInAndOneCallOutToAnotherVertex()
    {
        // PA calls T and T calls B: T has one caller and one callee, so it is folded away. PA then
        // calls B directly and records T in METHODS.
        Vertex caller = method("PA", "T");
        method("T", "B");
        method("PC", "LOOP");
        method("LOOP", "PC");
        method("PD", "FORK");
        method("FORK", "E", "F");
        assertTrue(new CollapsePassThruCalls(PatternBehaviour.PROCESS_ONCE).execute(_graph));
        assertNull(find("T"));
        assertSame(find("B"), caller.getFirstVertex(OntProperty.CALLS));
        assertTrue(caller.testProperty(VertexProperty.METHODS, "TransferTarget.T"));
        // calls in and out to one vertex, or more than two edges: kept
        assertNotNull(find("LOOP"));
        assertNotNull(find("FORK"));
        assertFalse(new CollapsePassThruCalls(PatternBehaviour.PROCESS_ONCE).execute(_graph));
    }

    @Test
    void laterPatternsCutCallsBackToPublicAndDropPrivatesCallingNothing()
    {
        // PA calls S and PB, PB calls S, and S calls back to the public PB.
        method("PA", "S", "PB");
        method("PB", "S");
        method("S", "PB");
        assertTrue(new RemoveLoopBackToPublicMethod(null, PatternBehaviour.PROCESS_ONCE).execute(_graph));
        // S's call back to public PB is cut, while PA keeps both its calls, because PA is not
        // reached by a loop back.
        assertNull(find("S").getFirstVertex(OntProperty.CALLS));
        assertEquals(2, find("PA").getEdgeCount(OntProperty.CALLS));
        // S has two callers: not merged into either
        assertFalse(new CollapseSingleMethodCalledBy(null, PatternBehaviour.PROCESS_ONCE).execute(_graph));
        // With its only call cut, S calls nothing, has no public modifier and is removed; PB,
        // being public, stays.
        assertTrue(new CollapseTransferTargetWithoutUi(new HashSet<>(), PatternBehaviour.PROCESS_ONCE).execute(_graph));
        assertNull(find("S"));
        assertNotNull(find("PB"));
    }
}
