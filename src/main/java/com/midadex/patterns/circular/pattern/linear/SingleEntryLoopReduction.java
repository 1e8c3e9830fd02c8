package com.midadex.patterns.circular.pattern.linear;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.util.Iterator;
import java.util.Vector;

/**
 * Coverage mapping to merge the end points of a single entry set of loops.
 *
 */
public class SingleEntryLoopReduction extends CallTopology
{
	/**
	 * We all this to merge branch points together so the loop can be removed
	 *
	 * @param graph The graph to be walked
	 * @param baseAlias The base alias name to examine
	 * @throws Exception See base class
	 */
	@Override
	public void applyPattern(Graph graph, String baseAlias) throws Exception
	{
		// Get the list of vertex to be remove since we can't update the loop iterator
		Vector<Vertex> list = new Vector<Vertex>();

		//Get the start of the chain
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while(iter.hasNext())
		{
			Vertex vertexTransferTargetCenter = iter.next();
			// Exactly one caller is a TRANSFERPOINT.
			if(vertexTransferTargetCenter.getEdges(OntProperty.CALLED_BY, OntClass.TRANSFERPOINT).length == 1)
			{
				Vertex vertexTransferPointCenter = vertexTransferTargetCenter.getFirstVertex(OntProperty.CALLED_BY, OntClass.TRANSFERPOINT);
				if(vertexTransferPointCenter != null)
				{
					// Only the first TRANSFERTARGET using the transfer point is taken as the
					// outside target.
					Vertex vertexTransferTargetOutside = vertexTransferPointCenter.getFirstVertex(OntProperty.USED_BY, OntClass.TRANSFERTARGET);
					if (vertexTransferTargetOutside != null)
					{
						// There is also exactly one caller of any class, so the transfer point is
						// the sole caller.
						if (vertexTransferTargetCenter.getEdges(OntProperty.CALLED_BY).length == 1)
						{
							// A transfer point that leads straight back to the centre is skipped.
							if (vertexTransferTargetCenter != vertexTransferTargetOutside)
							{
								//Move the uses of the center onto the outside target
								for (Edge edge : vertexTransferTargetCenter.getEdges(OntProperty.USES, OntClass.TRANSFERPOINT))
								{
									Vertex vertexTransferPointOutside = edge.getTargetVertex();

									// The centre keeps its own USES edges; it is deactivated with
									// the point after the scan.
									vertexTransferTargetOutside.addEdge(OntProperty.USES, vertexTransferPointOutside);
								}

								Vertex vertexCluterTransferPointCenter = vertexTransferPointCenter.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
								Vertex vertexCluterTransferTargetCenter = vertexTransferTargetCenter.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);

								// The merge and removal happen only when the transfer point has a
								// cluster; the uses copied above remain either way. A centre in no
								// cluster has nothing to merge.
								if (vertexCluterTransferPointCenter != null)
								{
									if (vertexCluterTransferTargetCenter != null)
									{
										vertexCluterTransferPointCenter.addEdge(OntProperty.CLUSTER_CONTAINS, vertexCluterTransferTargetCenter);
									}
									list.add(vertexTransferTargetCenter);
									list.add(vertexTransferPointCenter);
								}
							}
						}
					}
				}
			}
		}

		//Deactivate both ends of the call loop
		for(Vertex vertex: list)
		{
			deactivateAndMarkEntry(vertex);
		}
	}
}
