// Stand-in for the framework's LogicGrid: the grid of a LogicGraph, one row per root-to-leaf path,
// with a cell per variable tested ("= Y") and the functions called on the path.
package com.midadex.framework.graphml;

import com.midadex.framework.enumeration.LogicType;
import com.midadex.framework.logic.ConditionalTree;
import com.midadex.framework.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LogicGrid
{
    private final List<String> variableNames = new ArrayList<>();
    private final List<LogicPathResults> grid = new ArrayList<>();
    private final Map<LogicPathResults, List<LogicPathResults>> mapGroups = new HashMap<>();

    public LogicGrid(LogicGraph logicGraph)
    {
        if (logicGraph.getRoot() != null)
        {
            collectVariables(logicGraph.getRoot());
            walk(logicGraph.getRoot(), new ArrayList<>());
        }
    }

    private void collectVariables(LogicPoint point)
    {
        collectVariables(point.getLogic());
        point.getChildren().forEach(this::collectVariables);
    }

    private void collectVariables(ConditionalTree tree)
    {
        if (tree != null)
        {
            if (tree.getLogicType() == LogicType.IDENTIFIER && tree.getValue() != null && !tree.getValue().isEmpty()
                    && !variableNames.contains(variableName(tree.getValue())))
            {
                variableNames.add(variableName(tree.getValue()));
            }
            tree.getChildren().forEach(this::collectVariables);
        }
    }

    /** The name without its index or call suffix: XYZ[1] and XYZ(2) are XYZ. */
    private static String variableName(String value)
    {
        return StringUtilities.substringBefore(StringUtilities.substringBefore(value, "["), "(").trim();
    }

    private void walk(LogicPoint point, List<LogicPoint> path)
    {
        path.add(point);
        if (point.getChildren().isEmpty())
        {
            LogicPathResults row = new LogicPathResults();
            for (int cell = 0; cell < variableNames.size() + 2; cell++)
            {
                row.getLogicPath().add("-");
            }
            for (LogicPoint step : path)
            {
                capture(step.getLogic(), row);
                row.getFunctionCalls().addAll(step.getFunctionCalls());
            }
            grid.add(row);
        }
        point.getChildren().forEach(child -> walk(child, path));
        path.remove(path.size() - 1);
    }

    /** A node whose first child is an identifier and that has a second child tests that variable. */
    private void capture(ConditionalTree tree, LogicPathResults row)
    {
        if (tree != null)
        {
            ConditionalTree first = tree.getFirstChild();
            ConditionalTree second = tree.getSecondChild();
            if (first != null && first.getLogicType() == LogicType.IDENTIFIER && second != null)
            {
                int index = variableNames.indexOf(variableName(first.getValue()));
                if (index != -1)
                {
                    row.getLogicPath().set(index, tree.getLogicType().getShortName() + " " + second.getValue());
                }
            }
            tree.getChildren().forEach(child -> capture(child, row));
        }
    }

    public List<String> getVariableNames()
    {
        return variableNames;
    }

    public List<LogicPathResults> getGrid()
    {
        return grid;
    }

    public Map<LogicPathResults, List<LogicPathResults>> getMapGroups()
    {
        return mapGroups;
    }

    /**
     * Groups the rows by the variables they test, each distinct set of tests once, and leaves the
     * distinct rows in the grid, longest first, then in reverse order, spaces ignored.
     */
    public void finalizeContent()
    {
        Set<List<String>> isolatedSeen = new HashSet<>();
        Map<String, LogicPathResults> distinct = new TreeMap<>();
        for (LogicPathResults row : grid)
        {
            LogicPathResults titles = new LogicPathResults();
            LogicPathResults isolated = new LogicPathResults();
            for (int index = 0; index < row.size(); index++)
            {
                if (!row.getLogicPath().get(index).equals("-"))
                {
                    titles.getLogicPath().add(variableNames.get(index));
                    isolated.getLogicPath().add(row.getLogicPath().get(index));
                }
            }
            isolated.getFunctionCalls().addAll(row.getFunctionCalls());
            List<LogicPathResults> group = mapGroups.computeIfAbsent(titles, key -> new ArrayList<>());
            if (isolatedSeen.add(isolated.getLogicPath()))
            {
                group.add(isolated);
            }
            distinct.put(String.join("/", row.getLogicPath()), row);
        }
        grid.clear();
        Comparator<String> byLength = Comparator.comparingInt(key -> key.replace(" ", "").length());
        distinct.keySet().stream()
                .sorted(byLength.reversed().thenComparing(key -> key.replace(" ", ""), Comparator.reverseOrder()))
                .forEach(key -> grid.add(distinct.get(key)));
    }
}
