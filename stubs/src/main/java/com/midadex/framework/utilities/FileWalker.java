// Stand-in for the framework's FileWalker: the lines of a stream, one at a time.
package com.midadex.framework.utilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class FileWalker
{
    private final Iterator<String> _lines;

    public FileWalker(InputStream stream)
    {
        _lines = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).lines().iterator();
    }

    public boolean hasNext()
    {
        return _lines.hasNext();
    }

    public String next()
    {
        return _lines.next();
    }
}
