package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

/**
 * Base class use to trace graph verteces back to clusters
 *
 */
public abstract class ClusterBaseLoopReduction extends CallTopology
{
	/**
	 * Get the top level circular cluster
	 *
	 * @param start The vertex to be scanned
	 * @return The top level cluster or null
	 */
	protected Vertex getTopLevelCluster(Vertex start)
	{
		Vertex vertex = start;
		Vertex cluster = null;
		// A null start returns null.
		if(vertex != null)
		{
			cluster = vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
			// Climbs ASSIGNED_TO_CLUSTER to the last vertex reached. Example: V in C1 in C2
			// returns C2; a V with no cluster returns V itself.
			while(vertex != null)
			{
				cluster = vertex;
				Vertex next = vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);

				//Catch the degenerative case
				if(vertex.equals(next))
				{
					cluster = null;
					break;
				}
				vertex = next;
			}
		}

		//Return the result
		return cluster;
	}
}
