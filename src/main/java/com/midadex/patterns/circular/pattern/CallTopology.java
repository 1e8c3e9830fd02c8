/*
 * Base for call-graph reduction patterns, supplying a helper that deactivates a vertex after
 * tagging the vertices its transfer points call as entries.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.loops.LoopReductionPattern;

@SuppressWarnings("unused")
public abstract class CallTopology implements LoopReductionPattern, CoreConstants
{
    public void deactivateAndMarkEntry(Vertex vertex)
    {
        // A transfer point marks the next vertex it CALLS, and a transfer target marks that vertex
        // for every transfer point it USES. Any other vertex type is deactivated without marking.
        if (vertex.getType() == OntClass.TRANSFERPOINT)
        {
            Vertex vertexEntry = vertex.getNextVertex(OntProperty.CALLS);
            if (vertexEntry != null)
            {
                vertexEntry.addProperty(VertexProperty.MARKED, "entry");
            }
        }
        else if (vertex.getType() == OntClass.TRANSFERTARGET)
        {
            for (Edge edge : vertex.getEdges(OntProperty.USES, OntClass.TRANSFERPOINT))
            {
                Vertex vertexCall = edge.getTargetVertex();
                Vertex entryVertex = vertexCall.getNextVertex(OntProperty.CALLS);
                if (entryVertex != null)
                {
                    entryVertex.addProperty(VertexProperty.MARKED, "entry");
                }
            }
        }
        // Deactivation comes last, after the vertex's edges have been read for marking.
        vertex.deactivate();
    }
}
