package com.midadex.patterns.circular.pattern.linear;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.util.Iterator;

/**
 * Remove verteces that are missing edges.
 *
 */
public class NamedEdgeReduction extends CallTopology
{
	//List of system names to be excluded from removal
	private final String[] _names;

	/**
	 * Constructor
	 *
	 * @param names List of systems to be excluded from the scan
	 */
	public NamedEdgeReduction(String[] names)
	{
		_names = names;
	}

	/**
	 * Walk the edges to find any dead ends.
	 *
	 * @param graph The graph to be walked
	 * @param baseAlias The base alias name to examine
	 * @throws ClassNotFoundException See base class
	 */
	@Override
	public void applyPattern(Graph graph, String baseAlias) throws ClassNotFoundException, Exception
	{
		// See if the call target goes nowhere.
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext())
		{
			Vertex vertex = iter.next();
			// Only callers that are TRANSFERPOINTs count; callers of other classes do not keep a
			// target alive.
			if(vertex.getFirstEdge(OntProperty.CALLED_BY, OntClass.TRANSFERPOINT) == null)
			{
				deactivateAndMarkEntry(vertex);
			}
		}

		// See if the dependencies go nowhere
		Iterator<Vertex> iterDep = graph.getIterator(OntClass.TRANSFERPOINT);
		while (iterDep.hasNext())
		{
			Vertex vertex = iterDep.next();
			if(vertex.getFirstEdge(OntProperty.USED_BY) == null)
			{
				//Exclude verteces whose type matches a system name
				String vertexType = vertex.getProperty(VertexProperty.TYPE);
				// A transfer point whose TYPE matches one of the excluded system names survives
				// even with no user.
				if(!StringUtilities.matchByName(vertexType, _names))
				{
					deactivateAndMarkEntry(vertex);
				}
			}
		}

		// EXIT and all its direct callers, of any class, are deactivated after the passes above.
		Vertex exit = graph.findVertex(OntClass.TRANSFERTARGET, "EXIT");
		if(exit != null)
		{
			for(Edge edge : exit.getEdges(OntProperty.CALLED_BY))
			{
				Vertex source = edge.getTargetVertex();
				deactivateAndMarkEntry(source);
            }
			deactivateAndMarkEntry(exit);
        }
	}
}
