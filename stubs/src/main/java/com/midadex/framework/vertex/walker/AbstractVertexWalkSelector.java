// Stand-in for the framework's AbstractVertexWalkSelector: tells a VertexWalker where to go.
package com.midadex.framework.vertex.walker;

import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;

public abstract class AbstractVertexWalkSelector
{
    public abstract Edge[] getRelatonships(Vertex vertex) throws ClassNotFoundException, IOException;

    public abstract VertexWalkerStatus setWalkerStatus(Vertex vertex);

    public abstract void setStack(WalkerContent stackWrapper);
}
