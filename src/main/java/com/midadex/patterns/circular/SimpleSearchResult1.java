/*
 * Pairs a first-event string with a pattern, and turns an optional start vertex into a numeric
 * offset read from that vertex's base name.
 */
package com.midadex.patterns.circular;

import com.midadex.framework.vertex.Vertex;

public class SimpleSearchResult1
{
    private final String _firstEvent;
    private final PatternTypes1 _pattern;
    private Vertex _startStep = null;

    public SimpleSearchResult1(String firstEvent, PatternTypes1 pattern)
    {
        _firstEvent = firstEvent;
        _pattern = pattern;
    }

    @Override
    public String toString()
    {
        return _firstEvent + " " + _pattern.toString();
    }

    public PatternTypes1 getPattern()
    {
        return _pattern;
    }

    public void setStartStep(Vertex startStep)
    {
        _startStep = startStep;
    }

    /**
     * Returns 0 until setStartStep supplies a vertex; otherwise it parses the vertex's base name,
     * so "12" yields 12 and a non-numeric name throws NumberFormatException.
     */
    public int getOffset()
    {
        int result = 0;
        if (_startStep != null)
        {
            result = Integer.parseInt(_startStep.getBaseName());
        }
        return result;
    }
}
