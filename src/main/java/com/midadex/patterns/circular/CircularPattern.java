/*
 * Gives a pattern's anchor step numbers and the PatternTypes1 constant they come from.
 */
package com.midadex.patterns.circular;

public interface CircularPattern
{
    public String[] getAnchors();
    public PatternTypes1 getPatternType();
}
