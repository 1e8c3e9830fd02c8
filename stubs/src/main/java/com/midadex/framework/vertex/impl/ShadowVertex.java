// Stand-in for the framework's ShadowVertex: one vertex standing in every shadow graph at once.
package com.midadex.framework.vertex.impl;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Map;

public class ShadowVertex
{
    private final Map<Graph, Vertex> _shadows;

    ShadowVertex(Map<Graph, Vertex> shadows)
    {
        _shadows = shadows;
    }

    public void setProperty(VertexProperty property, String value)
    {
        _shadows.values().forEach(vertex -> vertex.setProperty(property, value));
    }

    /** Adds the edge between the two vertices in each shadow graph. */
    public void addRel(OntProperty property, ShadowVertex target)
    {
        _shadows.forEach((graph, vertex) -> vertex.addEdge(property, target.getShadow(graph)));
    }

    public Vertex getShadow(Graph graph)
    {
        return _shadows.get(graph);
    }
}
