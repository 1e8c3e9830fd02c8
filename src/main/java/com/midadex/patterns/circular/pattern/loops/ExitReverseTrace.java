package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.util.Iterator;

/**
 * Mark all references which lead to the EXIT node
 *
 */
public class ExitReverseTrace extends CallTopology
{
	private static final String ACTIVE = "active";

	/**
	 * Walk from node EXIT back up to all parents
	 *
	 * @param graph The graph to be walked
	 * @param baseAlias The base naem used to build the graph
	 * @throws ClassNotFoundException See base class
	 */
	@Override
	public void applyPattern(Graph graph, String baseAlias) throws ClassNotFoundException, Exception
	{
		// Without an EXIT vertex nothing is walked, and every vertex not already marked active is
		// deactivated.
		Vertex vertexExit = graph.findVertex(OntClass.TRANSFERTARGET, "EXIT");
		walkAndMarkGraph(vertexExit);

		//Walk the entire graph and deactivate all not marked active
		Iterator<Vertex> iter = graph.getIterator();
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			if(!vertex.testProperty(VertexProperty.STATE, ACTIVE))
			{
				deactivateAndMarkEntry(vertex);
			}
		}
	}

	/**
	 * Walk this graph
	 *
 	 * @param vertex The vertex being used as the top of the tree
	 */
	private void walkAndMarkGraph(Vertex vertex)
	{
		// Marking before recursing stops cycles. A vertex already marked active from earlier is
		// not walked again, so its callers are not followed.
		if(vertex != null && !vertex.testProperty(VertexProperty.STATE, ACTIVE))
		{
			//Only process the node if this is the first visit
			vertex.addProperty(VertexProperty.STATE, ACTIVE);

			//Get the cluster from the node and identify it if found
			Vertex vertexCluster = vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
			if(vertexCluster != null)
			{
				// The cluster is kept alive, but its own callers are not followed.
				vertexCluster.addProperty(VertexProperty.STATE, ACTIVE);
			}

			//Process all of the sources
			Edge usedBys[] = vertex.getEdgeList(new OntProperty[] {OntProperty.CALLED_BY, OntProperty.USED_BY});
			for (Edge usedBy : usedBys)
			{
				walkAndMarkGraph(usedBy.getTargetVertex());
			}
		}
	}
}
