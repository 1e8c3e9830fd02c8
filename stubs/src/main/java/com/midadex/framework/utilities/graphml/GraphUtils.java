// Stand-in for the framework's GraphUtils: numbers the vertices of a graph.
package com.midadex.framework.utilities.graphml;

import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;

public class GraphUtils
{
    /** Gives every vertex a distinct POSITION value. */
    public static void annotateVertices(Graph graph)
    {
        int position = 0;
        for (Iterator<Vertex> iter = graph.getIterator(); iter.hasNext();)
        {
            iter.next().setProperty(VertexProperty.POSITION, Integer.toString(position++));
        }
    }

    public static void clearAnnotateVertices(Graph graph)
    {
        graph.getIterator().forEachRemaining(vertex -> vertex.setProperty(VertexProperty.POSITION, null));
    }
}
