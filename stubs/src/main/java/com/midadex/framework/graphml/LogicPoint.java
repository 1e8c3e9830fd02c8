// Stand-in for the framework's LogicPoint: a point of a LogicGraph, with the condition tested
// there, the functions called there and the points that follow.
package com.midadex.framework.graphml;

import com.midadex.framework.logic.ConditionalTree;

import java.util.ArrayList;
import java.util.List;

public class LogicPoint
{
    private ConditionalTree logic;
    private List<String> functionCalls = new ArrayList<>();
    private List<LogicPoint> children = new ArrayList<>();

    public ConditionalTree getLogic()
    {
        return logic;
    }

    public List<String> getFunctionCalls()
    {
        return functionCalls == null ? List.of() : functionCalls;
    }

    public List<LogicPoint> getChildren()
    {
        return children == null ? List.of() : children;
    }

    void restoreParents()
    {
        if (logic != null)
        {
            logic.restoreParents();
        }
        getChildren().forEach(LogicPoint::restoreParents);
    }
}
