/*
 * Tests CallTopology.deactivateAndMarkEntry through an anonymous subclass whose applyPattern does
 * nothing, so only the inherited helper is exercised. A uses P1 and P2, which call B1 and B2, and
 * A also calls B0 directly. P3 calls B3, and cluster K contains B0. After A, P3 and K are
 * deactivated, B1, B2 and B3 must carry the MARKED value "entry", B0 must not, and the three
 * deactivated vertices must be gone from findVertex.
 */
package com.midadex.patterns.circular.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;

class CallTopologyTest
{
    @Test
    void deactivatingMarksWhatTheVertexCallsAsEntry()
    {
        Graph graph = new Graph();
        Vertex a = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "A");
        Vertex p3 = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, "P3");
        Vertex cluster = graph.findOrCreateVertex(OntClass.CLUSTER, "K");
        Vertex[] callees = new Vertex[4];
        for (int i = 0; i < 4; i++)
        {
            callees[i] = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "B" + i);
        }
        // i runs 1 to 2, so P0 never exists and B0 is reached only by A's direct CALLS edge and by
        // K's containment.
        for (int i = 1; i < 3; i++)
        {
            Vertex point = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, "P" + i);
            a.addEdge(OntProperty.USES, point);
            point.addEdge(OntProperty.CALLS, callees[i]);
        }
        p3.addEdge(OntProperty.CALLS, callees[3]);
        cluster.addEdge(OntProperty.CLUSTER_CONTAINS, callees[0]);
        a.addEdge(OntProperty.CALLS, callees[0]);

        CallTopology topology = new CallTopology()
        {
            public void applyPattern(Graph g, String name)
            {
            }
        };
        // A transfer target marks the callees of the points it uses (not what it calls itself),
        // a transfer point its own callee, any other vertex nothing.
        topology.deactivateAndMarkEntry(a);
        topology.deactivateAndMarkEntry(p3);
        topology.deactivateAndMarkEntry(cluster);
        for (int i = 0; i < 4; i++)
        {
            // i > 0 is false only for B0, which checks that neither A's direct call nor the
            // containment in K marks it.
            assertEquals(i > 0, callees[i].testProperty(VertexProperty.MARKED, "entry"), callees[i].getName());
        }
        // The test reads a null from findVertex as proof that the vertex was deactivated.
        assertNull(graph.findVertex(a));
        assertNull(graph.findVertex(p3));
        assertNull(graph.findVertex(cluster));
    }
}
