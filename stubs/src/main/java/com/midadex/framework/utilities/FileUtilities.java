// Stand-in for the framework's FileUtilities.
package com.midadex.framework.utilities;

public class FileUtilities
{
    /** The path without the extension of its last part. */
    public static String removeExtension(String path)
    {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }
}
