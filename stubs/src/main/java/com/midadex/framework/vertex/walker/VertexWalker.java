// Stand-in for the framework's VertexWalker: a depth-first walk from one vertex that expands each
// vertex once, over the edges its selector gives, and records a triple per edge followed.
package com.midadex.framework.vertex.walker;

import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class VertexWalker
{
    private final AbstractVertexWalkSelector _selector;
    private final Vertex _start;

    public VertexWalker(AbstractVertexWalkSelector selector, Vertex start)
    {
        _selector = selector;
        _start = start;
    }

    public List<VertexTriple> getTriples() throws ClassNotFoundException, IOException
    {
        List<VertexTriple> triples = new ArrayList<>();
        Stack<Vertex> stack = new Stack<>();
        _selector.setStack(new WalkerContent(stack));
        if (_start != null)
        {
            walk(_start, stack, new HashSet<>(), triples);
        }
        return triples;
    }

    private void walk(Vertex vertex, Stack<Vertex> stack, Set<Vertex> expanded, List<VertexTriple> triples)
            throws ClassNotFoundException, IOException
    {
        if (!expanded.add(vertex) || _selector.setWalkerStatus(vertex) != VertexWalkerStatus.CONTINUE)
        {
            return;
        }
        stack.push(vertex);
        for (Edge edge : _selector.getRelatonships(vertex))
        {
            triples.add(new VertexTriple(vertex, edge));
            walk(edge.getTargetVertex(), stack, expanded, triples);
        }
        stack.pop();
    }
}
