package com.midadex.patterns.circular.pattern.linear;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Identify and extract all of the business goals from the graph and make it into its own hierarchy. Each goal needs
 * to be stand along so relationships are primarily between goals.
 *
 */
public class DesignationIsolation
{
	private final Graph _graph;
	private final TimingUtilities _tu = new TimingUtilities(true);

	/**
	 * Constructor
	 *
	 * @param graph The graph to be analyzed
	 */
	public DesignationIsolation(Graph graph)
	{
		_graph = graph;
	}

	/**
	 * Collapse all of the verteces into a super node
	 *
	 * @throws ClassNotFoundException From the graph
	 */
	public void isolate() throws ClassNotFoundException
	{
		//Deactivate all the cluster nodes as they are going to be rebuilt
		_graph.deactivateAllVerteces(OntClass.CLUSTER);

		//Get the iterator over all of the verteces
		Iterator<Vertex> iter = _graph.getIterator();
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			// Vertices without a designation are left unlinked.
			String name = vertex.getProperty(VertexProperty.DESIGNATION);
			//Place the top level verteces under the goal
			if(name != null)
			{
				// One BUSINESSMEDIATOR per distinct designation; every vertex with the same
				// designation calls the same mediator.
				Vertex vertexGK = _graph.findOrCreateVertex(OntClass.BUSINESSMEDIATOR, name);
				vertex.addEdge(OntProperty.CALLS, vertexGK);
			}
		}

		//Collapse the transfer point
		_graph.collapseVertices(new OntClass[] {OntClass.TRANSFERPOINT});

		// Each pass can leave new mediators with a single caller, so passes repeat until one
		// collapses nothing.
		while(collapseDesignation())
		{
			//Roll up verteces
		}
	}

	/**
	 * This method will search for verteces where there is only one call or one used by. If so, collapse
	 * that vertex.
	 *
	 * @return True if any vertex was collapsed
	 * @throws ClassNotFoundException From the graph
 	 */
	private boolean collapseDesignation() throws ClassNotFoundException
	{
		final AtomicBoolean result = new AtomicBoolean(false);
		final Iterator<Vertex> iter = _graph.getIterator(OntClass.BUSINESSMEDIATOR);
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			Edge[] rels = vertex.getEdgeList(new OntProperty[] {OntProperty.USED_BY, OntProperty.CALLED_BY});
			// Only a mediator with exactly one USED_BY or CALLED_BY edge collapses; zero or two or
			// more leave it alone. Example: A called only by B, and B called only by C, collapses
			// B and then C.
			while(rels.length == 1)
			{
				//Collapse node
				Vertex target = rels[0].getTargetVertex();
				// A lone self edge would repeat forever, so it ends the loop.
				if(!target.equals(vertex))
				{
					// The collapsed vertex's name is recorded before the vertex is merged away.
					vertex.addProperty(VertexProperty.GROUPING, target.getName());
					_graph.collapseVertex(target);
					// The collapse can change this vertex's edges, so the list is read again
					// before the next test.
					rels = vertex.getEdgeList(new OntProperty[] {OntProperty.USED_BY, OntProperty.CALLED_BY});

					// The rollup occured
					result.set(true);
				}
				else
				{
					//Only edge points back to itself, nothing to collapse
					break;
				}
			}
		}

		// This can be used to identify when the roll up stops
		return result.get();
	}
}
