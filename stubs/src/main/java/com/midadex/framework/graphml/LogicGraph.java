// Stand-in for the framework's LogicGraph: the logic paths of a program as a tree of LogicPoints,
// read from JSON with Gson: {"root":{"logic":{...},"functionCalls":[...],"children":[...]}}.
package com.midadex.framework.graphml;

public class LogicGraph
{
    private LogicPoint root;

    public LogicPoint getRoot()
    {
        return root;
    }

    public void restoreParents()
    {
        if (root != null)
        {
            root.restoreParents();
        }
    }
}
