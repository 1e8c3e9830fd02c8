/*
 * Wraps one PatternTypes1 constant as a CircularPattern and answers both methods from that
 * constant.
 */
package com.midadex.patterns.circular;

public class CircularPatternImpl
    implements CircularPattern
{
    //======================================================
    // instance variables.
    private final PatternTypes1 _pattern;

    //======================================================
    // constructor.

    public CircularPatternImpl(PatternTypes1 pattern)
    {
        _pattern = pattern;
    }

    //======================================================
    // business methods.

    @Override
    public String[] getAnchors()
    {
        // Each call builds a new array in the constant's getAnchors, so callers may change it;
        // UNKNOWN gives null.
        return _pattern.getAnchors();
    }

    @Override
    public PatternTypes1 getPatternType()
    {
        return _pattern;
    }

}
