package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;
import java.util.Stack;

/**
 * Remove all non-transfer nodes that are marked active and are not used within this system
 * path -- i.e. there is no link back.
 *
 */
public class ClusterDisconnectLoopReduction extends ClusterBaseLoopReduction implements CoreConstants
{
	/**
	 * Walk the dependencies
	 *
	 * @param graph The graph to be walked
	 * @param baseAlias The base alias name to examine
	 * @throws ClassNotFoundException See base class
	 */
	@Override
	public void applyPattern(Graph graph, String baseAlias) throws ClassNotFoundException, Exception
	{
		//Link the top level cluster of every caller to the top level cluster of the target
		Iterator<Vertex> iterT = graph.getIterator(OntClass.TRANSFERTARGET);
		while(iterT.hasNext())
		{
			Vertex vertexTransferTarget = iterT.next();

			//Keep climbing until top cluster is found, if there is one (null check)
			Vertex vertexClusterTarget = getTopLevelCluster(vertexTransferTarget);
			// A target whose cluster chain ends in a self assignment is skipped.
			if(vertexClusterTarget != null)
			{
                //Add the top to end to be treated as a cluster
				Edge usedBys[] = vertexTransferTarget.getEdges(OntProperty.CALLED_BY);
				for(Edge usedBy: usedBys)
				{
					Vertex vertexSource = usedBy.getTargetVertex();
					Vertex vertexClusterSource = getTopLevelCluster(vertexSource);
					if (vertexClusterSource != vertexClusterTarget)
					{
						// These CALLS_CLASS_MEMBER edges are temporary: isRecursive reads them
						// below and the last loop deletes them.
						vertexClusterSource.addEdge(OntProperty.CALLS_CLASS_MEMBER, vertexClusterTarget);
					}
				}
			}
		}

		//Indentify the cluster children that did not get a call
		Iterator<Vertex> iterC = graph.getIterator(OntClass.CLUSTER);
		while(iterC.hasNext())
		{
			Vertex vertexCluster = iterC.next();
			if(vertexCluster.isActive())
			{
				// Only clusters with no parent cluster are considered.
				if(vertexCluster.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER, OntClass.CLUSTER) == null)
				{
					//Only trim top level clusters that do not call back into themselves
					if(!isRecursive(vertexCluster, vertexCluster, new Stack<Vertex>()))
					{
						// A cluster is paired with the transfer target that has the same base
						// name; without one nothing is cut.
						Vertex vertexTarget = graph.findVertex(OntClass.TRANSFERTARGET, vertexCluster.getBaseName());
						if (vertexTarget != null)
						{
							Edge usedBys[] = vertexTarget.getEdges(OntProperty.CALLED_BY);
							for (Edge usedBy : usedBys)
							{
								Vertex vertexSource = usedBy.getTargetVertex();
								// Only callers outside this cluster are cut; internal calls stay.
								if(getTopLevelCluster(vertexSource) != vertexCluster)
								{
									//Mark the next called vertex as the entry point for the purge
									Vertex entryPoint = vertexSource.getNextVertex(OntProperty.CALLS);
									if(entryPoint != null)
									{
										// ClusterColapseLoopReduction tests this mark before
										// corralling the vertex.
										entryPoint.addProperty(VertexProperty.MARKED, "entry");
									}

									deactivateAndMarkEntry(vertexSource);
								}
							}
						}
					}
				}
			}
		}

		//Remove the vertex temporary connection to edges
		Iterator<Vertex> iterClean = graph.getIterator();
		while(iterClean.hasNext())
		{
			Vertex vertex = iterClean.next();
			Edge usedBys[] = vertex.getEdges(OntProperty.CALLS_CLASS_MEMBER);
			// The sources above may be vertexes outside any cluster, so every vertex is cleaned;
			// every CALLS_CLASS_MEMBER edge is deleted, not only those added above.
			for(Edge usedBy: usedBys)
			{
				vertex.deleteEdgeAndInverse(usedBy);
			}
		}
	}

	/**
	 * Look to see if the class calls a dependent member
	 *
	 * @param vertexStart The entry point to compare against
	 * @param vertexTest The current test class
	 * @param stack The verteces visited on the current path
	 * @return True if it is a recursive call back
	 */
	private boolean isRecursive(Vertex vertexStart, Vertex vertexTest, Stack<Vertex> stack)
	{
		boolean result = false;

		// Skipping vertices already on the current path stops cycles that do not pass through the
		// start.
		if(!stack.contains(vertexTest))
		{
			stack.push(vertexTest);

			Edge usedBys[] = vertexTest.getEdges(OntProperty.CALLS_CLASS_MEMBER);
			for (Edge usedBy : usedBys)
			{
				Vertex vertexNew = usedBy.getTargetVertex();
				// Compared by name, not identity.
				if (vertexNew.getName().equals(vertexStart.getName()))
				{
					result = true;
					Iterator<Vertex> iter = stack.iterator();
					while(iter.hasNext())
                    {
                        Vertex stackVertex = iter.next();
						// Every vertex on the current path, the start included, is tagged as
						// circular.
						stackVertex.addProperty(VertexProperty.TRANSFER_POINT, "circular");
					}
					break;
				}
				else
				{
					result = isRecursive(vertexStart, vertexNew, stack);
					if(result)
					{
						break;
					}
				}
			}
			// Popping keeps the stack equal to the current path, so a vertex can be reached again
			// by another route.
			stack.pop();
		}

		//Return the result
		return result;
	}
}
