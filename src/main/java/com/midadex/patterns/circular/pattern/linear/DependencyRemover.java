package com.midadex.patterns.circular.pattern.linear;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;
import java.util.Vector;

/**
 * Remove orphaned sub-trees for command line files.
 *
 * When the CMDLINE variables are included they are a consolidation of all data descriptions
 * leading to a huge calling tree.
 *
 */
public class DependencyRemover implements CoreConstants
{
	private Graph _graph; //The graph to be analyzed
	private String _fileName; //The file of interest

	/**
	 * Constructor
	 *
	 * @param graph The graph to be analyzed
	 * @param fileName The name of the file of interest
	 */
	public DependencyRemover(Graph graph, String fileName)
	{
		_graph = graph;
		// Upper-cased once so the prefix test in remove() matches upper-case base names whatever
		// case the caller passes.
		_fileName = fileName.toUpperCase();
	}

	/**
	 * Remove orphaned nodes.
	 */
	public void remove()
	{
		//Get the iterator for the variables
		Iterator<Vertex> iter = _graph.getIterator(OntClass.VARIABLE);
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			// This is a prefix match: file "pay" gives "CMDLINE_PAY", which matches both
			// "CMDLINE_PAY" and "CMDLINE_PAYROLL".
			if(vertex.getBaseName().startsWith("CMDLINE_" + _fileName))
			{
				walkAndRemove(vertex);
			}
		}
	}

	/**
	 * We only get called if the vertex starts with CMDLINE. If the vertex does not depend on anything else
	 * remove it. This adds it to the list to then process the depends.
	 *
	 * @param vertex The vertex being tested
	 */
	private void walkAndRemove(Vertex vertex)
	{
		//Found a node
		Vertex node = vertex.getFirstVertex(OntProperty.DEPENDS_ON);
		// A vertex that still depends on something is kept, and the walk does not go below it.
		if(node == null)
		{
			//Get the vertex being called
			Vector<Vertex> list = new Vector<Vertex>();
			// Sub nodes are collected first and walked only after this vertex is deactivated.
			for(Edge edge : vertex.getEdges(OntProperty.DEPENDENCY))
			{
				Vertex sub = edge.getTargetVertex();
				list.add(sub);
			}

			//Remove the vertex
			vertex.deactivate();

			//Process the sub nodes
			for(Vertex sub : list)
			{
				// Recursion depth grows with the length of the dependency chain.
				walkAndRemove(sub);
			}
		}
	}
}
