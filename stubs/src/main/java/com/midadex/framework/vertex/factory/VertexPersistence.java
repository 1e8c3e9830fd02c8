// Stand-in for the framework's VertexPersistence: how a graph keeps its vertices.
package com.midadex.framework.vertex.factory;

public enum VertexPersistence
{
    EXTENDED_MEMORY_BASED_VERTEX
}
