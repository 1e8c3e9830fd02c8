/*
 * Checks that LoopProcessor.getLoopCount measures a different structure for each CountMethod. All
 * four methods run over one small graph: A uses point P, which calls B; C stands alone; cluster K1
 * contains cluster K2; and K3 contains A.
 */
package com.midadex.patterns.circular.loops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.enumerations.CountMethod;

import org.junit.jupiter.api.Test;

class LoopProcessorTest
{
    @Test
    void eachCountMethodCountsItsOwnStructure() throws Exception
    {
        // One CALLS edge (its CALLED_BY inverse and the USES edge do not count), two top-level
        // clusters (K2 sits in K1), three transfer targets.
        Graph graph = new Graph();
        Vertex a = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "A");
        Vertex point = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, "P");
        a.addEdge(OntProperty.USES, point);
        point.addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "B"));
        graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "C");
        // K2 is a cluster held by another cluster, which is why it drops out of the top-level
        // count.
        graph.findOrCreateVertex(OntClass.CLUSTER, "K1").addEdge(OntProperty.CLUSTER_CONTAINS, graph.findOrCreateVertex(OntClass.CLUSTER, "K2"));
        graph.findOrCreateVertex(OntClass.CLUSTER, "K3").addEdge(OntProperty.CLUSTER_CONTAINS, a);

        assertEquals(1, new LoopProcessor(graph, CountMethod.CALLS).getLoopCount());
        // FRAGMENT_TOPOLOGY also yields 1 here, the same as CALLS, so this graph does not tell the
        // two apart.
        assertEquals(1, new LoopProcessor(graph, CountMethod.FRAGMENT_TOPOLOGY).getLoopCount());
        assertEquals(2, new LoopProcessor(graph, CountMethod.TOP_LEVEL_CLUSTERS).getLoopCount());
        assertEquals(3, new LoopProcessor(graph, CountMethod.TRANSFER_TARGETS).getLoopCount());
    }
}
