// Stand-in for the framework's VertexTask: the base of tasks that work on graphs.
package com.midadex.framework.vertex.support;

import com.midadex.framework.client.settings.naming.MethodDependenciesDef;

public class VertexTask
{
    /** Instantiates the named MethodDependenciesDef. */
    public MethodDependenciesDef getMethodDependencies(String className) throws ReflectiveOperationException
    {
        return (MethodDependenciesDef) Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
