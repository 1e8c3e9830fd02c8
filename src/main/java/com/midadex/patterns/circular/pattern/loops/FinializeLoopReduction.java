package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;

/**
 * Final loop reduction step: hook up the looped clusters and remove unreferenced verteces
 *
 */
public class FinializeLoopReduction extends ClusterBaseLoopReduction
{
	/**
	 * Do the finalization steps with the graph
	 *
	 * @param graph The graph being walked
	 * @param baseAlias The base graph name used
	 * @throws ClassNotFoundException See base class
	 */
	@Override
	public void applyPattern(Graph graph, String baseAlias) throws ClassNotFoundException, Exception
	{
		// Order matters: removeUnusedVertex keeps only vertices that have the edges
		// findLoopedClusters adds.
		findLoopedClusters(graph, baseAlias);
		removeUnusedVertex(graph, baseAlias);
	}

	/**
	 * Deactivate all of the nodes that are not referenced
	 *
 	 * @param baseAlias The base name to examine
	 * @param graph The graph being walked
	 * @throws ClassNotFoundException See base class
	 */
	private void removeUnusedVertex(Graph graph, String baseAlias) throws ClassNotFoundException
	{
		Iterator<Vertex> iter = graph.getIterator();
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			// Applies to every class, clusters included; an active vertex with neither
			// CALLS_CLASS_MEMBER nor CALLED_BY_CLASS_MEMBER is deactivated.
			if(vertex.isActive())
			{
				Vertex cluster = vertex.getFirstVertex(OntProperty.CALLS_CLASS_MEMBER);
				if(cluster == null)
				{
					cluster = vertex.getFirstVertex(OntProperty.CALLED_BY_CLASS_MEMBER);
					if(cluster == null)
					{
						deactivateAndMarkEntry(vertex);
					}
				}
			}
		}
	}

	/**
	 * Walk the active nodes for start points
	 *
	 * @param graph The graph begin walked
	 * @param baseAlias The base graph name to be examined
	 */
	private void findLoopedClusters(Graph graph, String baseAlias)
	{
		//Add cluster verteces for every cluster
		Iterator<Vertex> iterC = graph.getIterator(OntClass.CLUSTER);
		while(iterC.hasNext())
		{
			Vertex vertexClusterTarget = iterC.next();

			//If a cluster is active, it needs to be considered
            if(vertexClusterTarget.isActive())
			{
				// A cluster pairs with the transfer target of the same base name; clusters without
				// one add no edges.
				Vertex vertexTarget = graph.findVertex(OntClass.TRANSFERTARGET, vertexClusterTarget.getBaseName());
				if(vertexTarget != null)
				{
					//If this is a top level cluster, make sure we can find and endpoint
					if(getTopLevelCluster(vertexClusterTarget) == vertexClusterTarget)
					{
						// This self edge lets a top-level target survive removeUnusedVertex even
						// with no cross-cluster caller.
						vertexTarget.addEdge(OntProperty.CALLS_CLASS_MEMBER, vertexTarget);
					}

					//Add the top to end to be treated as a cluster
					Edge usedBys[] = vertexTarget.getEdges(OntProperty.CALLED_BY);
					for(Edge usedBy: usedBys)
					{
						Vertex vertexSource = usedBy.getTargetVertex();
						Vertex vertexClusterSource = getTopLevelCluster(vertexSource);
						if(vertexClusterSource != null)
						{
							// The caller is replaced by the transfer target named after its top
							// cluster.
							vertexSource = graph.findVertex(OntClass.TRANSFERTARGET, vertexClusterSource.getBaseName());
							if (vertexSource != null)
							{
								Vertex vertexClusterOther = getTopLevelCluster(vertexClusterSource);
								// Edges are added only between different top clusters, so calls
								// within one cluster add nothing.
								if(vertexClusterOther != getTopLevelCluster(vertexClusterTarget))
								{
									vertexSource.addEdge(OntProperty.CALLS_CLASS_MEMBER, vertexTarget);
								}
							}
						}
					}
				}
			}
		}
	}
}
