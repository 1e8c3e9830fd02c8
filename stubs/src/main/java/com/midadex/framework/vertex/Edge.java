// Stand-in for the framework's Edge: a typed edge from one vertex to another.
package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;

public class Edge
{
    private final OntProperty _type;
    private final Vertex _target;

    public Edge(OntProperty type, Vertex target)
    {
        _type = type;
        _target = target;
    }

    public OntProperty getEdgeType()
    {
        return _type;
    }

    public Vertex getTargetVertex()
    {
        return _target;
    }

    public String getTargetName()
    {
        return _target.getName();
    }

    public OntClass getTargetType()
    {
        return _target.getType();
    }

    @Override
    public String toString()
    {
        return _type + "->" + _target.getName();
    }
}
