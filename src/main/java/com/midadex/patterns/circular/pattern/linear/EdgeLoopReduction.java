package com.midadex.patterns.circular.pattern.linear;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.io.IOException;
import java.util.Iterator;

/**
 * This pattern is used to walk the graph looking for edge failures.
 *
 */
public class EdgeLoopReduction extends CallTopology
{
	/**
	 * Walk the edges to find any dead ends.
	 *
	 * @param graph The graph to be walked
	 * @param baseAlias The base alias name to examine
	 * @throws ClassNotFoundException See base class
	 */
	@Override
	public void applyPattern(Graph graph, String baseAlias) throws ClassNotFoundException, IOException
	{
        // See if the call target goes nowhere.
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext())
		{
			Vertex vertex = iter.next();
			// A target with no caller takes the transfer points it uses down with it.
			if(vertex.getFirstEdge(OntProperty.CALLED_BY) == null)
			{
				for(Edge edge: vertex.getEdges(OntProperty.USES, OntClass.TRANSFERPOINT))
				{
					Vertex outside = edge.getTargetVertex();
					deactivateAndMarkEntry(outside);
					vertex.deleteEdgeAndInverse(edge);
				}
				deactivateAndMarkEntry(vertex);
			}

			// Runs even when the block above fired; deleting the USES edges there can make this
			// test true for the same vertex.
			if(vertex.getFirstEdge(OntProperty.USES) == null)
			{
				for (Edge edge : vertex.getEdges(OntProperty.CALLED_BY, OntClass.TRANSFERPOINT))
				{
					vertex.deleteEdgeAndInverse(edge);
					Vertex target = edge.getTargetVertex();
					deactivateAndMarkEntry(target);
				}
				deactivateAndMarkEntry(vertex);
			}
		}

		// See if the dependencies go nowhere
		Iterator<Vertex> iterDep = graph.getIterator(OntClass.TRANSFERPOINT);
		while (iterDep.hasNext())
		{
			Vertex vertex = iterDep.next();
			// Also catches transfer points whose last USED_BY edge was deleted above.
			if(vertex.getFirstEdge(OntProperty.USED_BY) == null)
			{
				deactivateAndMarkEntry(vertex);
			}
		}
	}
}
