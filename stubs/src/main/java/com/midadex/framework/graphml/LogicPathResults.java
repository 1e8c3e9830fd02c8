// Stand-in for the framework's LogicPathResults: one row of a logic grid, its cells and its calls.
package com.midadex.framework.graphml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class LogicPathResults
{
    private final List<String> logicPath = new ArrayList<>();
    private final Set<String> functionCalls = new LinkedHashSet<>();

    public List<String> getLogicPath()
    {
        return logicPath;
    }

    public Set<String> getFunctionCalls()
    {
        return functionCalls;
    }

    public int size()
    {
        return logicPath.size();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof LogicPathResults results && results.logicPath.equals(logicPath)
                && results.functionCalls.equals(functionCalls);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(logicPath, functionCalls);
    }
}
