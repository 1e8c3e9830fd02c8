// Stand-in for the framework's GraphContainer: the graphs of a run, by name.
package com.midadex.framework.vertex.factory;

import com.midadex.framework.vertex.Graph;

import java.util.HashMap;
import java.util.Map;

public class GraphContainer
{
    private static final GraphContainer _instance = new GraphContainer();
    private final Map<String, Graph> _graphs = new HashMap<>();

    public static GraphContainer getInstance()
    {
        return _instance;
    }

    /** The graph of that name; an empty one is made and kept when there is none. */
    public synchronized Graph getGraph(String name)
    {
        return _graphs.computeIfAbsent(name, n -> new Graph());
    }

    public synchronized void putGraph(String name, Graph graph)
    {
        _graphs.put(name, graph);
    }
}
