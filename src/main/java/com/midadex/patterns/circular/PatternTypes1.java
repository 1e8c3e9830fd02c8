/*
 * Lists the named patterns, each with a display string and the step numbers it occupies on a
 * twelve-step cycle. toString returns the display string. addPattern uses that string as the
 * classifier name and getEnum maps it back to a constant, so the two must agree. getAnchors is
 * abstract and each constant supplies its own array, built anew on every call. UNKNOWN returns
 * null, and getEnum gives UNKNOWN for null or unrecognised text.
 */
package com.midadex.patterns.circular;

public enum PatternTypes1
{
    /**
     * Fallback constant with no anchors; execute never adds it as a classifier.
     */
    UNKNOWN("unknown")
    {
        public String[] getAnchors()
        {
            return null;
        }
    }
    ,AUGNMENTED("augmented")
    {
        public String[] getAnchors()
        {
            // Anchors are step numbers as strings, each list starting at "0". addPattern turns
            // each into a USES edge to <name>_<number>, and buildSvg compares them with the dial
            // index. For example, 0, 4, 8 splits the cycle into three equal gaps of 4.
            return new String[]{"0","4","8"};
        }
    }
    ,MAJOR("major")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","4","7"};
        }
    }
    ,MINOR("minor")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","3","7"};
        }
    }
    ,DIMINISHED("diminished")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","3","6"};
        }
    }
    ,DIMINISHED_7TH("diminished 7th")
    {
        public String[] getAnchors()
        {
            // Four anchors, three steps apart, so drawConclusion only tries this pattern for input
            // covering exactly four steps.
            return new String[]{"0","3","6","9"};
        }
    }
    ,HALF_DIMINISHED_7TH("half diminished 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","3","6","10"};
        }
    }
    ,MINOR_7TH("minor 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","3","7","10"};
        }
    }
    ,MINOR_MAJOR_7TH("minor major 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","3","7","11"};
        }
    }
    ,AUGNMENTED_7TH("augmented 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","4","8","10"};
        }
    }
    ,DOMINANT_7TH("dominant 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","4","7","10"};
        }
    }
    ,MAJOR_7TH("major 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","4","7","11"};
        }
    }
    ,AUGNMENTED_MAJOR_7TH("augmented major 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","4","8","11"};
        }
    }
    ,SUSPENDED2("suspended-2")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","2","7"};
        }
    }
    ,SUSPENDED2_7TH("suspended-2 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","2","7","10"};
        }
    }
    ,SUSPENDED4("suspended-4")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","5","7"};
        }
    }
    ,SUSPENDED4_7TH("suspended-4 7th")
    {
        public String[] getAnchors()
        {
            return new String[]{"0","5","7","10"};
        }
    };

    /**
     * Display string, compared exactly and case-sensitively by getEnum, so "Major" gives UNKNOWN.
     */
    private final String _name;

    PatternTypes1(String name)
    {
        _name = name;
    }

    @Override
    public String toString()
    {
        return _name;
    }

    /**
     * Tests the constants one at a time against toString and returns UNKNOWN for null or for text
     * matching none. For example, "suspended-4 7th" gives SUSPENDED4_7TH, while "suspended4" gives
     * UNKNOWN.
     */
    public static PatternTypes1 getEnum(String value)
    {
        PatternTypes1 result;

        if (value == null)
        {
            result = UNKNOWN;
        }
        else if (value.equals(AUGNMENTED.toString()))
        {
            result = AUGNMENTED;
        }
        else if (value.equals(MAJOR.toString()))
        {
            result = MAJOR;
        }
        else if (value.equals(MINOR.toString()))
        {
            result = MINOR;
        }
        else if (value.equals(DIMINISHED.toString()))
        {
            result = DIMINISHED;
        }
        else if (value.equals(DIMINISHED_7TH.toString()))
        {
            result = DIMINISHED_7TH;
        }
        else if (value.equals(HALF_DIMINISHED_7TH.toString()))
        {
            result = HALF_DIMINISHED_7TH;
        }
        else if (value.equals(MINOR_7TH.toString()))
        {
            result = MINOR_7TH;
        }
        else if (value.equals(MINOR_MAJOR_7TH.toString()))
        {
            result = MINOR_MAJOR_7TH;
        }
        else if (value.equals(AUGNMENTED_7TH.toString()))
        {
            result = AUGNMENTED_7TH;
        }
        else if (value.equals(AUGNMENTED.toString()))
        {
            result = AUGNMENTED;
        }
        else if (value.equals(DOMINANT_7TH.toString()))
        {
            result = DOMINANT_7TH;
        }
        else if (value.equals(MAJOR_7TH.toString()))
        {
            result = MAJOR_7TH;
        }
        else if (value.equals(AUGNMENTED_MAJOR_7TH.toString()))
        {
            result = AUGNMENTED_MAJOR_7TH;
        }
        else if (value.equals(SUSPENDED2.toString()))
        {
            result = SUSPENDED2;
        }
        else if (value.equals(SUSPENDED2_7TH.toString()))
        {
            result = SUSPENDED2_7TH;
        }
        else if (value.equals(SUSPENDED4.toString()))
        {
            result = SUSPENDED4;
        }
        else if (value.equals(SUSPENDED4_7TH.toString()))
        {
            result = SUSPENDED4_7TH;
        }
        else
        {
            result = UNKNOWN;
        }

        return result;
    }

    /**
     * Every constant overrides this; callers reaching UNKNOWN's version must handle null.
     */
    public abstract String[] getAnchors();

    /**
     * Steps in one cycle. buildSvg divides 360 by it (30 degrees per step), and addPattern and
     * buildPattern build their cycles of this length.
     */
    public static int getPremiseSize()
    {
        // Anchor numbers must stay below this value, since addPattern looks them up among the
        // steps it numbered 0 to size minus one, and buildPattern wraps its offsets by it.
        return 12;
    }
}
