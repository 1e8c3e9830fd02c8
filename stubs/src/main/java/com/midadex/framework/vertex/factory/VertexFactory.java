// Stand-in for the framework's VertexFactory: makes graphs and registers them in GraphContainer.
package com.midadex.framework.vertex.factory;

import com.midadex.framework.vertex.Graph;

public class VertexFactory
{
    private static final VertexFactory _instance = new VertexFactory();

    public static VertexFactory getInstance()
    {
        return _instance;
    }

    public Graph createGraph(VertexPersistence persistence, String name)
    {
        Graph graph = new Graph();
        GraphContainer.getInstance().putGraph(name, graph);
        return graph;
    }
}
