// Stand-in for the framework's ShadowVertexField: keeps several graphs filled alike.
package com.midadex.framework.vertex.impl;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShadowVertexField
{
    private final List<Graph> _graphs = new ArrayList<>();

    public void addShadow(Graph graph)
    {
        _graphs.add(graph);
    }

    public ShadowVertex findOrCreateVertex(OntClass type, String baseName)
    {
        Map<Graph, Vertex> shadows = new LinkedHashMap<>();
        for (Graph graph : _graphs)
        {
            shadows.put(graph, graph.findOrCreateVertex(type, baseName));
        }
        return new ShadowVertex(shadows);
    }

    public ShadowVertex findOrCreateVertex(Vertex vertex)
    {
        return findOrCreateVertex(vertex.getType(), vertex.getBaseName());
    }
}
