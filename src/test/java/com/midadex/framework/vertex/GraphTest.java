package com.midadex.framework.vertex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GraphTest
{
    private final Graph graph = new Graph();

    private Vertex tt(String name)
    {
        return graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
    }

    @Test
    void edgesAreAddedWithTheirInverseOnceAndDeletedInPairs()
    {
        Vertex a = tt("A"), b = tt("B");
        a.addEdge(OntProperty.CALLS, b);
        a.addEdge(OntProperty.CALLS, b);
        b.addEdge(OntProperty.CALLED_BY, a);
        assertEquals(1, a.getEdgeCount(OntProperty.CALLS));
        assertEquals(1, b.getEdges().length);
        assertSame(a, b.getFirstVertex(OntProperty.CALLED_BY));
        // From the inverse side: B PREV_IN_SEQUENCE A gives A NEXT_IN_SEQUENCE B.
        b.addEdge(OntProperty.PREV_IN_SEQUENCE, a);
        assertSame(b, a.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE));
        Edge calls = a.getFirstEdge(OntProperty.CALLS);
        Edge inverse = a.findInverseEdge(calls);
        assertEquals(OntProperty.CALLED_BY, inverse.getEdgeType());
        assertSame(a, inverse.getTargetVertex());
        a.deleteEdgeAndInverse(calls);
        assertNull(a.getFirstEdge(OntProperty.CALLS));
        assertNull(b.getFirstEdge(OntProperty.CALLED_BY));
        assertSame(a, b.getFirstVertex(OntProperty.PREV_IN_SEQUENCE));
    }

    @Test
    void deactivatedVertexIsPassedOverByLookUpsAndRunningIterators()
    {
        Vertex a = tt("A"), b = tt("B"), c = tt("C");
        a.addEdge(OntProperty.CALLS, b);
        a.addEdge(OntProperty.CALLS, c);
        List<Vertex> walked = new ArrayList<>();
        for (Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET); iter.hasNext();)
        {
            Vertex vertex = iter.next();
            walked.add(vertex);
            if (vertex == a)
            {
                assertTrue(b.deactivate());
                tt("D");
            }
        }
        assertEquals(List.of(a, c), walked);
        assertFalse(b.deactivate());
        assertNull(graph.findVertex(OntClass.TRANSFERTARGET, "B"));
        assertNull(graph.findVertex("TransferTarget.B"));
        assertEquals(3, graph.getSize());
        assertSame(c, a.getFirstVertex(OntProperty.CALLS));
        assertEquals(1, a.getEdgeCount(OntProperty.CALLS));
        StringWriter rdf = new StringWriter();
        graph.toRDF(rdf);
        assertFalse(rdf.toString().contains("TransferTarget.B"), rdf.toString());
        Vertex again = tt("B");
        assertNotSame(b, again);
        assertSame(again, graph.findVertex(b));
    }

    @Test
    void collapsedVertexHandsItsForwardEdgesToEveryVertexPointingAtIt()
    {
        Vertex a = tt("A"), x = tt("X"), b = tt("B"), c = tt("C");
        Vertex p = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, "A.10");
        Vertex q = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, "A.20");
        a.addEdge(OntProperty.USES, p);
        x.addEdge(OntProperty.CALLS, p);
        p.addEdge(OntProperty.CALLS, b);
        p.addEdge(OntProperty.USES, q);
        q.addEdge(OntProperty.CALLS, c);
        graph.collapseVertices(new OntClass[] {OntClass.TRANSFERPOINT});
        assertNull(graph.findVertex(p));
        assertNull(graph.findVertex(q));
        assertArrayEquals(new Vertex[] {b, c}, targets(a, OntProperty.CALLS));
        assertArrayEquals(new Vertex[] {b, c}, targets(x, OntProperty.CALLS));
        assertArrayEquals(new Vertex[] {a, x}, targets(b, OntProperty.CALLED_BY));
        // No edge runs back from B or C to A through the collapsed points.
        assertEquals(0, b.getEdgeCount(OntProperty.CALLS, OntProperty.USES));
        assertEquals(0, a.getEdgeCount(OntProperty.USES, OntProperty.CALLED_BY));
    }

    private static Vertex[] targets(Vertex vertex, OntProperty property)
    {
        Edge[] edges = vertex.getEdges(property);
        Vertex[] result = new Vertex[edges.length];
        for (int index = 0; index < edges.length; index++)
        {
            result[index] = edges[index].getTargetVertex();
        }
        return result;
    }

    @Test
    void rdfIsReadBackWithValuesEscapesDescriptionAndInverseEdges() throws Exception
    {
        Vertex a = tt("REC.FLD{0}&<1>");
        Vertex cluster = graph.findOrCreateVertex(OntClass.CLUSTER, "C\"1\"");
        a.addProperty(VertexProperty.MODIFIER, "public");
        a.addProperty(VertexProperty.MODIFIER, "a < b & \"c\" > d");
        a.addProperty(VertexProperty.TRANSFER_POINT, "10");
        a.setDescription("line 1 & <2>\nline 2");
        cluster.addEdge(OntProperty.CLUSTER_CONTAINS, a);
        a.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, a);
        StringWriter rdf = new StringWriter();
        graph.toRDF(rdf);
        Graph read = new Graph();
        new VertexLoader(read).loadContent(new ByteArrayInputStream(rdf.toString().getBytes(StandardCharsets.UTF_8)));
        Vertex a2 = read.findVertex(OntClass.TRANSFERTARGET, "REC.FLD{0}&<1>");
        Vertex cluster2 = read.findVertex("Cluster.C\"1\"");
        assertEquals(2, read.getSize());
        assertArrayEquals(new String[] {"public", "a < b & \"c\" > d"}, a2.getPropertyArray(VertexProperty.MODIFIER));
        assertEquals("10", a2.getProperty(VertexProperty.TRANSFER_POINT));
        assertEquals("line 1 & <2>\nline 2", a2.getDescription());
        assertSame(cluster2, a2.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER));
        assertSame(a2, a2.getFirstVertex(OntProperty.PREV_IN_SEQUENCE_IF_FALSE));
        assertEquals(1, cluster2.getEdges().length);
    }
}
