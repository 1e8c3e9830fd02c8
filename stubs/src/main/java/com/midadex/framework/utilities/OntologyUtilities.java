// Stand-in for the framework's OntologyUtilities: questions about edge types and reachability.
package com.midadex.framework.utilities;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.ontology.OntTriple;

import java.util.HashSet;
import java.util.Set;

public class OntologyUtilities
{
    public static boolean isForwardRelation(OntProperty property)
    {
        return property.isForwardEdge();
    }

    /**
     * The vertices of the target class reachable from start over edges whose (source class,
     * property, target class) is allowed.
     */
    public static VertexSet getDependencies(Vertex start, OntClass target, Set<OntTriple> allowed)
    {
        VertexSet result = new VertexSet();
        if (start != null)
        {
            collect(start, target, allowed, new HashSet<>(), result);
        }
        return result;
    }

    private static void collect(Vertex vertex, OntClass target, Set<OntTriple> allowed, Set<Vertex> seen, VertexSet result)
    {
        if (seen.add(vertex))
        {
            for (Edge edge : vertex.getEdges())
            {
                if (allowed.contains(new OntTriple(vertex.getType(), edge.getEdgeType(), edge.getTargetType())))
                {
                    if (edge.getTargetType() == target)
                    {
                        result.add(edge.getTargetVertex());
                    }
                    collect(edge.getTargetVertex(), target, allowed, seen, result);
                }
            }
        }
    }
}
