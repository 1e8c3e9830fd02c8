// Stand-in for the framework's LogicType: the kinds of node in a ConditionalTree.
package com.midadex.framework.enumeration;

public enum LogicType
{
    IDENTIFIER(""), LITERAL(""),
    EQ("="), NE("<>"), LT("<"), GT(">"), LE("<="), GE(">="),
    AND("and"), OR("or"), NOT("not");

    private final String _shortName;

    LogicType(String shortName)
    {
        _shortName = shortName;
    }

    public String getShortName()
    {
        return _shortName;
    }
}
