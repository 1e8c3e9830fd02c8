// Stand-in for the host's file output: files below an output folder, named after the input.
package com.midadex.framework.core;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileAdapterOutput implements IAdapterOutput
{
    private final File _folder;
    private final String _relativePath;
    private final Map<String, PrintWriter> _writers = new LinkedHashMap<>();

    public FileAdapterOutput(File folder, String relativePath)
    {
        _folder = folder;
        _relativePath = relativePath;
    }

    public PrintWriter getPrintWriter() throws IOException
    {
        return getPrintWriter(_relativePath);
    }

    public PrintWriter getPrintWriter(String relativeName) throws IOException
    {
        PrintWriter writer = _writers.get(relativeName);
        if (writer == null)
        {
            File file = new File(_folder, relativeName);
            file.getAbsoluteFile().getParentFile().mkdirs();
            writer = new PrintWriter(file, "UTF-8");
            _writers.put(relativeName, writer);
        }
        return writer;
    }

    /** Closes every writer handed out; a later call opens the file anew. */
    public void close()
    {
        _writers.values().forEach(PrintWriter::close);
        _writers.clear();
    }
}
