package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.OntologyUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.util.Iterator;
import java.util.Stack;

/**
 * Assigns vertexes on loops to numbered clusters, then deactivates every non-cluster vertex that
 * ended up in no cluster.
 */
public class GeneralCircularReferenceFinder extends CallTopology {
	
	/**
	 * Cluster names run C-1, C-2 and so on. The count keeps growing across applyPattern calls on
	 * the same instance.
	 */
	private int _clusterID = 0;

	@Override
	public void applyPattern(Graph graph, String name) throws ClassNotFoundException, Exception {
		
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext() ) {
			Vertex vertex = iter.next();
			// Walks start only at vertexes with a forward edge that are not yet in a cluster.
			if (!hasForwardEdges(vertex) ) {
				continue;
			}
			
			if (vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER)!= null ) {
				continue;
			}
			
			walkAndFindLoops( vertex, new Stack<Vertex>() );
		}
		
		// This pass runs only after every walk, so a cluster formed late still keeps vertexes seen
		// early.
		Iterator<Vertex> clusterIter = graph.getIterator();
		while (clusterIter.hasNext() ) {
			Vertex vertex = clusterIter.next();
			if (vertex.getType() == OntClass.CLUSTER) {
				continue;
			}
			
			if (vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER)!= null ) {
				continue;
			}
			
			deactivateAndMarkEntry(vertex);
		}
	}

	/**
	 * Walks the forward edges from the vertex; when a vertex on the stack is reached again,
	 * the vertexes of the loop are assigned to a new cluster.
	 */
	private boolean walkAndFindLoops( Vertex vertex, Stack<Vertex> stack) {
		boolean result = true;
		
		// Reaching a vertex already on the stack closes a loop. The stack is popped back to that
		// vertex, and each popped vertex is assigned to a new cluster. For example, stack A,B,C
		// reaching B assigns C and B and leaves A.
		if ( stack.contains(vertex)) {
			_clusterID++;
			Vertex vertexCluster = vertex.getVertexField().findOrCreateVertex(OntClass.CLUSTER, "C-" + _clusterID);
			while (!stack.isEmpty())
			{
				Vertex last = stack.pop();
				last.addEdge( OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
				if ( last == vertex) {
					// The false result makes only the immediate caller stop walking its remaining
					// edges.
					result = false;
					break;
				}
			}
			
			CoreLogger.println(vertexCluster);
			return result;
		}
		
		stack.push(vertex);
		
		Iterator<Edge>iter = vertex.getEdgeIterator();
		while ( iter.hasNext() ) {
			Edge edge = iter.next();
			if ( OntologyUtilities.isForwardRelation(edge.getEdgeType()) && walkAndFindLoops(edge.getTargetVertex(),stack) == false ) {
				break;
			}
		}

		// The stack holds only the current path, so a vertex reached again by another route is
		// no loop.
		stack.remove(vertex);
		return result;
	}

	/**
	 * Tells whether the vertex has an edge of a forward relation.
	 * Cluster vertexes never count as having one.
	 * 
	 * @param vertex
	 * @return
	 */
	
	private boolean hasForwardEdges(Vertex vertex) {
		boolean result = false;
		
		//
		// Ignore Cluster vertexes
		//
		if ( vertex.getType() == OntClass.CLUSTER) {
			return result;
		}
		Iterator<Edge>iter = vertex.getEdgeIterator();
		while ( iter.hasNext() ) {
			Edge edge = iter.next();
			if (OntologyUtilities.isForwardRelation(edge.getEdgeType())) {
				result = true;
				break;
			}
		}
		
		return result;
	}
}
