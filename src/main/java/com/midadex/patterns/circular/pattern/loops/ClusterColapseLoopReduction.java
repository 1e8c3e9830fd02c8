package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;

/**
 * Coverage mapping to see if all of the callers are in the same call chain.
 *
 */
public class ClusterColapseLoopReduction extends ClusterBaseLoopReduction
{
	/**
	 * This pattern is used to get rid of a transfer point if all of the callers to a node are in
	 * the same cluster.
	 *
	 * @param graph The graph to be walked
	 * @param baseAlias The base alias name to examine
	 * @throws ClassNotFoundException See base class
	 */
	@Override
	public void applyPattern(Graph graph, String baseAlias) throws ClassNotFoundException, Exception
	{
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while(iter.hasNext())
		{
			Vertex vertexTransferTarget = iter.next();

			Vertex vertexTopLevelClusterRef = null;
			Vertex vertexSourceRef = null;
			// A target with no callers leaves the reference null and is skipped.
			Edge edges[] = vertexTransferTarget.getEdges(OntProperty.CALLED_BY);
			for(Edge edge: edges)
			{
				Vertex vertexSource = edge.getTargetVertex();
				Vertex vertexTopLevelCluster = getTopLevelCluster(vertexSource);
                if(vertexTopLevelClusterRef == null)
				{
					vertexTopLevelClusterRef = vertexTopLevelCluster;
					vertexSourceRef = vertexSource;
				}
				else if(vertexTopLevelCluster != vertexTopLevelClusterRef)
				{
					vertexTopLevelClusterRef = null;
					break;
                }
            }

			if(vertexTopLevelClusterRef != null)
			{
				Vertex vertexTopLevelClusterTransferTarget = getTopLevelCluster(vertexTransferTarget);
				// Only applies when the callers' shared top cluster differs from the target's own.
				if(vertexTopLevelClusterRef != vertexTopLevelClusterTransferTarget)
				{
					//If this node is not an entry point, make an update to corral the point.
					if(!vertexTransferTarget.testProperty(VertexProperty.MARKED, "entry"))
					{
						vertexTopLevelClusterRef.addEdge(OntProperty.CLUSTER_CONTAINS, vertexTopLevelClusterTransferTarget);
					}
				}
            }
        }

		//Clean up any lonely clusters
		boolean foundOne = true;
		// Passes repeat until one finds no cluster lacking a CLUSTER_CONTAINS edge.
		while(foundOne)
		{
			foundOne = false;
			Iterator<Vertex> iterC = graph.getIterator(OntClass.CLUSTER);
			while(iterC.hasNext())
			{
				Vertex vertex = iterC.next();
				if(vertex.getFirstVertex(OntProperty.CLUSTER_CONTAINS) == null)
				{
					deactivateAndMarkEntry(vertex);
					foundOne = true;
				}
			}

		}
	}
}
