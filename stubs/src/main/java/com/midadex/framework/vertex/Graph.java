// Stand-in for the framework's Graph: an in-memory graph of typed vertices, one vertex per type and
// base name, written as RDF/XML. Iterators walk a snapshot of the active vertices in creation order.
package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.impl.VertexBoundryTest;
import com.midadex.framework.vertex.impl.VertexImpl;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class Graph
{
    /** The namespace of the g: elements in the RDF this graph writes and VertexLoader reads. */
    public static final String NAMESPACE = "urn:midadex:graph#";
    public static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    private final List<Vertex> _vertices = new ArrayList<>();
    private final Map<String, Vertex> _byName = new HashMap<>();
    private boolean _clusterValidation = false;

    public Vertex findVertex(OntClass type, String baseName)
    {
        return findVertex(type + "." + baseName);
    }

    public Vertex findVertex(String name)
    {
        Vertex vertex = _byName.get(name);
        return vertex != null && vertex.isActive() ? vertex : null;
    }

    /** The active vertex of this graph with the same type and base name, or null. */
    public Vertex findVertex(Vertex vertex)
    {
        return findVertex(vertex.getName());
    }

    public Vertex findOrCreateVertex(OntClass type, String baseName)
    {
        Vertex vertex = findVertex(type, baseName);
        if (vertex == null)
        {
            vertex = new VertexImpl(this, type, baseName);
            _vertices.add(vertex);
            _byName.put(vertex.getName(), vertex);
        }
        return vertex;
    }

    public Vertex findOrCreateVertex(Vertex vertex)
    {
        return findOrCreateVertex(vertex.getType(), vertex.getBaseName());
    }

    public Iterator<Vertex> getIterator()
    {
        return getIterator(null);
    }

    public Iterator<Vertex> getIterator(OntClass type)
    {
        List<Vertex> snapshot = new ArrayList<>();
        for (Vertex vertex : _vertices)
        {
            if (vertex.isActive() && (type == null || vertex.getType() == type))
            {
                snapshot.add(vertex);
            }
        }
        return new Iterator<Vertex>()
        {
            private int _index = 0;
            private Vertex _next = null;

            public boolean hasNext()
            {
                while (_next == null && _index < snapshot.size())
                {
                    Vertex vertex = snapshot.get(_index++);
                    _next = vertex.isActive() ? vertex : null;
                }
                return _next != null;
            }

            public Vertex next()
            {
                if (!hasNext())
                {
                    throw new NoSuchElementException();
                }
                Vertex vertex = _next;
                _next = null;
                return vertex;
            }
        };
    }

    public Iterable<Vertex> getVertexList(OntClass type)
    {
        return () -> getIterator(type);
    }

    public int getSize()
    {
        int size = 0;
        for (Iterator<Vertex> iter = getIterator(); iter.hasNext(); iter.next())
        {
            size++;
        }
        return size;
    }

    public void deactivateAllVerteces(OntClass type)
    {
        getIterator(type).forEachRemaining(Vertex::deactivate);
    }

    public Set<VertexTriple> getBoundryTriples(VertexBoundryTest test)
    {
        Set<VertexTriple> result = new LinkedHashSet<>();
        for (Iterator<Vertex> iter = getIterator(test.getVertexType()); iter.hasNext();)
        {
            Vertex vertex = iter.next();
            for (Edge edge : vertex.getEdgeList(test.getTestRelations()))
            {
                VertexTriple triple = new VertexTriple(vertex, edge);
                if (test.definesBoundry(triple))
                {
                    result.add(triple);
                }
            }
        }
        return result;
    }

    /**
     * Every vertex with a forward edge into the vertex gets its forward edges, then the vertex is
     * deactivated: A USES P, P CALLS B becomes A CALLS B.
     */
    public void collapseVertex(Vertex vertex)
    {
        Edge[] edges = vertex.getEdges();
        for (Edge in : edges)
        {
            if (!in.getEdgeType().isForwardEdge())
            {
                for (Edge out : edges)
                {
                    if (out.getEdgeType().isForwardEdge())
                    {
                        in.getTargetVertex().addEdge(out.getEdgeType(), out.getTargetVertex());
                    }
                }
            }
        }
        vertex.deactivate();
    }

    public void collapseVertices(OntClass[] types)
    {
        for (OntClass type : types)
        {
            getIterator(type).forEachRemaining(this::collapseVertex);
        }
    }

    public void activateClusterValidation()
    {
        _clusterValidation = true;
    }

    /**
     * With cluster validation active, refuses a CLUSTER_CONTAINS (or its inverse) that would put a
     * cluster inside itself, directly or through its enclosing clusters.
     */
    public boolean acceptEdge(Vertex source, OntProperty property, Vertex target)
    {
        if (!_clusterValidation
                || (property != OntProperty.CLUSTER_CONTAINS && property != OntProperty.ASSIGNED_TO_CLUSTER))
        {
            return true;
        }
        Vertex cluster = property == OntProperty.CLUSTER_CONTAINS ? source : target;
        Vertex member = property == OntProperty.CLUSTER_CONTAINS ? target : source;
        Set<Vertex> enclosing = new LinkedHashSet<>();
        for (Vertex vertex = cluster; vertex != null && enclosing.add(vertex);)
        {
            vertex = vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
        }
        if (enclosing.contains(member))
        {
            CoreLogger.error("Cluster validation: " + cluster + " may not contain " + member);
            return false;
        }
        return true;
    }

    /** Writes the active vertices as RDF/XML and flushes. */
    public void toRDF(Writer writer)
    {
        PrintWriter out = writer instanceof PrintWriter printWriter ? printWriter : new PrintWriter(writer);
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<rdf:RDF xmlns:rdf=\"" + RDF_NAMESPACE + "\" xmlns:g=\"" + NAMESPACE + "\">");
        for (Iterator<Vertex> iter = getIterator(); iter.hasNext();)
        {
            Vertex vertex = iter.next();
            out.println("  <g:" + vertex.getType() + " rdf:about=\"" + escape(vertex.getName()) + "\">");
            for (VertexProperty property : VertexProperty.values())
            {
                for (String value : vertex.getPropertyArray(property))
                {
                    out.println("    <g:" + property.getRdfName() + ">" + escape(value) + "</g:" + property.getRdfName() + ">");
                }
            }
            if (vertex.getDescription() != null)
            {
                out.println("    <g:description>" + escape(vertex.getDescription()) + "</g:description>");
            }
            for (Edge edge : vertex.getEdges())
            {
                if (edge.getEdgeType().isForwardEdge())
                {
                    out.println("    <g:" + edge.getEdgeType().getRdfName() + " rdf:resource=\"" + escape(edge.getTargetName()) + "\"/>");
                }
            }
            out.println("  </g:" + vertex.getType() + ">");
        }
        out.println("</rdf:RDF>");
        out.flush();
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
