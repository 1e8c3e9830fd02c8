// Stand-in for the framework's VertexSet: vertices in the order they were added.
package com.midadex.framework.vertex;

import java.util.LinkedHashSet;

public class VertexSet extends LinkedHashSet<Vertex>
{
}
