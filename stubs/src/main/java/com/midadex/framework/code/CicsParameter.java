// Stand-in for the framework's CicsParameter: a parameter of a CICS transaction and its values.
package com.midadex.framework.code;

import java.util.SortedSet;
import java.util.TreeSet;

public class CicsParameter
{
    private String name;
    private SortedSet<String> possibleValues = new TreeSet<>();

    public String getName()
    {
        return name;
    }

    public SortedSet<String> getPossibleValues()
    {
        return possibleValues;
    }
}
