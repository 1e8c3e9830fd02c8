// Stand-in for the framework's IAdapterInput: one input of a task and the task's parameters.
package com.midadex.framework.core;

import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.IOException;
import java.io.InputStream;

public interface IAdapterInput
{
    InputStream getStream() throws IOException;
    /** The name with its extension. */
    String getFileName();
    /** The path from the input root, with the extension. */
    String getRelativePath();
    String getFullPath();
    /** The parameter's value, null when absent. */
    String getParameterValue(String name);
    /** The parameter's value; fails with a message naming the parameter and the requester. */
    String getRequiredParameterValue(String name, String requester);
    /** Reads the input's RDF into a graph named after its relative path. */
    Graph loadAsGraph(VertexPersistence persistence) throws IOException;
}
