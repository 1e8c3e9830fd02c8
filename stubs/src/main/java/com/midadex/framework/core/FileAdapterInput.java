// Stand-in for the host's file input: a file below an input root, with the run's parameters.
package com.midadex.framework.core;

import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class FileAdapterInput implements IAdapterInput
{
    private final File _root;
    private final File _file;
    private final Map<String, String> _parameters;

    public FileAdapterInput(File root, File file, Map<String, String> parameters)
    {
        _root = root;
        _file = file;
        _parameters = parameters;
    }

    public InputStream getStream() throws IOException
    {
        return new FileInputStream(_file);
    }

    public String getFileName()
    {
        return _file.getName();
    }

    public String getRelativePath()
    {
        return _root.getAbsoluteFile().toPath().relativize(_file.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
    }

    public String getFullPath()
    {
        return _file.getAbsolutePath();
    }

    public String getParameterValue(String name)
    {
        return _parameters.get(name);
    }

    public String getRequiredParameterValue(String name, String requester)
    {
        String value = _parameters.get(name);
        if (value == null)
        {
            throw new IllegalArgumentException("The parameter '" + name + "' is required by " + requester);
        }
        return value;
    }

    public Graph loadAsGraph(VertexPersistence persistence) throws IOException
    {
        Graph graph = VertexFactory.getInstance().createGraph(persistence, getRelativePath());
        try (InputStream stream = getStream())
        {
            new VertexLoader(graph).loadContent(stream);
        }
        return graph;
    }
}
