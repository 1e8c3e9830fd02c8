// Stand-in for the framework's StringUtilities: name matching and the substring helpers.
package com.midadex.framework.utilities;

import org.apache.commons.lang3.StringUtils;

public class StringUtilities
{
    /** Whether the name equals one of the names; false when either is null. */
    public static boolean matchByName(String name, String[] names)
    {
        return getMatchIndexByName(name, names) != -1;
    }

    /** The index of the first of the names that equals the name, -1 when none. */
    public static int getMatchIndexByName(String name, String[] names)
    {
        if (name != null && names != null)
        {
            for (int index = 0; index < names.length; index++)
            {
                if (name.equals(names[index]))
                {
                    return index;
                }
            }
        }
        return -1;
    }

    public static String substringBefore(String text, String separator)
    {
        return StringUtils.substringBefore(text, separator);
    }

    public static String substringAfter(String text, String separator)
    {
        return StringUtils.substringAfter(text, separator);
    }

    public static String substringAfterLast(String text, String separator)
    {
        return StringUtils.substringAfterLast(text, separator);
    }

    public static String substringAfterLastIgnoreCase(String text, String separator)
    {
        int index = text.toLowerCase().lastIndexOf(separator.toLowerCase());
        return index == -1 ? "" : text.substring(index + separator.length());
    }
}
