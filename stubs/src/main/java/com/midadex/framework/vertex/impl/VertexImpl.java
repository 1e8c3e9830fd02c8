// Stand-in for the framework's VertexImpl: the in-memory vertex. Edges are kept in insertion order,
// each with its inverse on the target; edges to deactivated vertices are passed over by look-ups.
package com.midadex.framework.vertex.impl;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VertexImpl implements Vertex
{
    private final Graph _graph;
    private final OntClass _type;
    private final String _baseName;
    private final List<Edge> _edges = new ArrayList<>();
    private final Map<VertexProperty, List<String>> _properties = new EnumMap<>(VertexProperty.class);
    private String _description;
    private boolean _active = true;

    public VertexImpl(Graph graph, OntClass type, String baseName)
    {
        _graph = graph;
        _type = type;
        _baseName = baseName;
    }

    public OntClass getType()
    {
        return _type;
    }

    public String getBaseName()
    {
        return _baseName;
    }

    public String getName()
    {
        return _type + "." + _baseName;
    }

    public Graph getVertexField()
    {
        return _graph;
    }

    public boolean isActive()
    {
        return _active;
    }

    public boolean deactivate()
    {
        boolean result = _active;
        _active = false;
        return result;
    }

    /** Adds the edge like addEdge; the flag and the reference are not used here. */
    public void addRel(OntProperty property, Vertex target, boolean flag, Object reference)
    {
        addEdge(property, target);
    }

    public void addEdge(OntProperty property, Vertex target)
    {
        if (target == null || !_graph.acceptEdge(this, property, target))
        {
            return;
        }
        addOneWay(property, target);
        ((VertexImpl) target).addOneWay(property.getInverse(), this);
    }

    private void addOneWay(OntProperty property, Vertex target)
    {
        if (findEdge(property, target) == null)
        {
            _edges.add(new Edge(property, target));
        }
    }

    private Edge findEdge(OntProperty property, Vertex target)
    {
        for (Edge edge : _edges)
        {
            if (edge.getEdgeType() == property && edge.getTargetVertex() == target)
            {
                return edge;
            }
        }
        return null;
    }

    public void addEdge(Edge edge)
    {
        addEdge(edge.getEdgeType(), edge.getTargetVertex());
    }

    public void deleteEdgeAndInverse(Edge edge)
    {
        Vertex target = edge.getTargetVertex();
        _edges.remove(findEdge(edge.getEdgeType(), target));
        ((VertexImpl) target)._edges.remove(findInverseEdge(edge));
    }

    public Edge findInverseEdge(Edge edge)
    {
        return ((VertexImpl) edge.getTargetVertex()).findEdge(edge.getEdgeType().getInverse(), this);
    }

    private List<Edge> activeEdges(OntProperty[] properties, OntClass type)
    {
        List<Edge> result = new ArrayList<>();
        for (Edge edge : _edges)
        {
            if (edge.getTargetVertex().isActive()
                    && (properties == null || Arrays.asList(properties).contains(edge.getEdgeType()))
                    && (type == null || edge.getTargetType() == type))
            {
                result.add(edge);
            }
        }
        return result;
    }

    public Edge[] getEdges()
    {
        return activeEdges(null, null).toArray(new Edge[0]);
    }

    public Edge[] getEdges(OntProperty property)
    {
        return getEdges(property, null);
    }

    public Edge[] getEdges(OntProperty property, OntClass type)
    {
        return activeEdges(new OntProperty[] {property}, type).toArray(new Edge[0]);
    }

    public Edge[] getEdgeList(OntProperty... properties)
    {
        return activeEdges(properties, null).toArray(new Edge[0]);
    }

    public Iterator<Edge> getEdgeIterator()
    {
        return activeEdges(null, null).iterator();
    }

    public Set<Edge> getDependentEdges()
    {
        return new LinkedHashSet<>(activeEdges(null, null));
    }

    public Edge getFirstEdge()
    {
        return first(activeEdges(null, null));
    }

    public Edge getFirstEdge(OntProperty property)
    {
        return getFirstEdge(property, null);
    }

    public Edge getFirstEdge(OntProperty property, OntClass type)
    {
        return first(activeEdges(new OntProperty[] {property}, type));
    }

    public Edge getFirstEdge2(OntProperty... properties)
    {
        return first(activeEdges(properties, null));
    }

    private static Edge first(List<Edge> edges)
    {
        return edges.isEmpty() ? null : edges.get(0);
    }

    public Vertex getFirstVertex(OntProperty property)
    {
        return getFirstVertex(property, null);
    }

    public Vertex getFirstVertex(OntProperty property, OntClass type)
    {
        Edge edge = getFirstEdge(property, type);
        return edge == null ? null : edge.getTargetVertex();
    }

    public Vertex getNextVertex(OntProperty property)
    {
        return getFirstVertex(property);
    }

    public int getEdgeCount(OntProperty... properties)
    {
        return activeEdges(properties, null).size();
    }

    public boolean hasEdge(OntProperty property, OntClass type)
    {
        return getFirstEdge(property, type) != null;
    }

    public boolean hasForwardEdge()
    {
        for (Edge edge : activeEdges(null, null))
        {
            if (edge.getEdgeType().isForwardEdge())
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasTypeOf(OntClass[] types)
    {
        return Arrays.asList(types).contains(_type);
    }

    public String addProperty(VertexProperty property, String value)
    {
        List<String> values = _properties.computeIfAbsent(property, p -> new ArrayList<>());
        if (!values.contains(value))
        {
            values.add(value);
        }
        return value;
    }

    public void setProperty(VertexProperty property, String value)
    {
        _properties.remove(property);
        if (value != null)
        {
            addProperty(property, value);
        }
    }

    public String getProperty(VertexProperty property)
    {
        List<String> values = _properties.get(property);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String[] getPropertyArray(VertexProperty property)
    {
        return _properties.getOrDefault(property, List.of()).toArray(new String[0]);
    }

    public boolean testProperty(VertexProperty property, String value)
    {
        return _properties.getOrDefault(property, List.of()).contains(value);
    }

    public void copyParameters(Vertex vertex)
    {
        for (VertexProperty property : VertexProperty.values())
        {
            for (String value : vertex.getPropertyArray(property))
            {
                addProperty(property, value);
            }
        }
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public String getDescription()
    {
        return _description;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
