/*
 * For each business-mediator vertex, hands every non-public caller that has exactly one CALLS edge
 * to moveEdgesAndDeactivateTarget, and returns true if any of those calls reported a change.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;
import java.util.Set;

public class CollapseGk extends PatternImpl implements Pattern
{
    public CollapseGk(Set<String> set, PatternBehaviour patternBehaviour)
    {
        super(patternBehaviour);
    }

    /**
     * @param graph the graph to process
     * @return Returns true when modifications are made.
     */
    @Override
    public boolean execute(Graph graph)
    {
        boolean result = false;
        Iterator<Vertex> iter = graph.getIterator(OntClass.BUSINESSMEDIATOR);
        while (iter.hasNext())
        {
            Vertex vertex = iter.next();
            for (Edge edge : vertex.getEdges(OntProperty.CALLED_BY))
            {
                Vertex vertexTarget = edge.getTargetVertex();
                // Public callers are skipped, and so is a caller with two or more CALLS edges;
                // only a count of exactly 1 qualifies.
                if (!vertexTarget.testProperty(VertexProperty.MODIFIER, "public")
                        && (vertexTarget.getEdgeCount(new OntProperty[] { OntProperty.CALLS }) == 1))
                {
                    // The |= still evaluates the move for every qualifying edge and keeps result
                    // true once any call returns true.
                    result |= moveEdgesAndDeactivateTarget(vertex, edge);
                }
            }
        }
        return result;
    }

}
