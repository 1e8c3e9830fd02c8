// Stand-in for the framework's VertexTriple: an edge together with the vertex it leaves.
package com.midadex.framework.vertex.edge;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

import java.util.Objects;

public class VertexTriple
{
    private final Vertex _source;
    private final Edge _edge;

    public VertexTriple(Vertex source, Edge edge)
    {
        _source = source;
        _edge = edge;
    }

    public Vertex getSourceVertex()
    {
        return _source;
    }

    public Vertex getTargetVertex()
    {
        return _edge.getTargetVertex();
    }

    public Edge getEdge()
    {
        return _edge;
    }

    public OntProperty getEdgeType()
    {
        return _edge.getEdgeType();
    }

    public String getTargetName()
    {
        return _edge.getTargetName();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof VertexTriple triple && triple._source == _source
                && triple.getEdgeType() == getEdgeType() && triple.getTargetVertex() == getTargetVertex();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(_source.getName(), getEdgeType(), getTargetName());
    }

    @Override
    public String toString()
    {
        return _source.getName() + " -" + getEdgeType() + "-> " + getTargetName();
    }
}
