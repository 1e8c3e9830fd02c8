// Stand-in for the framework's WalkerContent: the path a walker is on.
package com.midadex.framework.vertex.walker;

import com.midadex.framework.vertex.Vertex;

import java.util.Stack;

public class WalkerContent
{
    private final Stack<Vertex> _stack;

    public WalkerContent(Stack<Vertex> stack)
    {
        _stack = stack;
    }

    public Stack<Vertex> getStack()
    {
        return _stack;
    }
}
