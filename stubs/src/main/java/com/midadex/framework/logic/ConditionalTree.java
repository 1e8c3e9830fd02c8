// Stand-in for the framework's ConditionalTree: a condition as a tree, read from JSON with Gson,
// e.g. {"logicType":"EQ","children":[{"logicType":"IDENTIFIER","value":"FLAG"},{"logicType":"LITERAL","value":"Y"}]}.
package com.midadex.framework.logic;

import com.midadex.framework.enumeration.LogicType;

import java.util.ArrayList;
import java.util.List;

public class ConditionalTree
{
    private LogicType logicType;
    private String value;
    private List<ConditionalTree> children = new ArrayList<>();
    private transient ConditionalTree parent;

    /** Sets the parent links that JSON does not carry. */
    public void restoreParents()
    {
        for (ConditionalTree child : getChildren())
        {
            child.parent = this;
            child.restoreParents();
        }
    }

    public LogicType getLogicType()
    {
        return logicType;
    }

    public String getValue()
    {
        return value;
    }

    public List<ConditionalTree> getChildren()
    {
        return children == null ? List.of() : children;
    }

    public ConditionalTree getFirstChild()
    {
        return getChildren().isEmpty() ? null : getChildren().get(0);
    }

    public ConditionalTree getSecondChild()
    {
        return getChildren().size() < 2 ? null : getChildren().get(1);
    }
}
