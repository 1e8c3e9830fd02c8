// Stand-in for the framework's VertexWalkerStatus: what a walk does at a vertex.
package com.midadex.framework.enumeration;

public enum VertexWalkerStatus
{
    CONTINUE
}
