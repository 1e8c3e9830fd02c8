/*
 * Searches a call graph for transfer targets and transfer points that cannot reach themselves
 * again through CALLS and USES edges, and passes each such vertex to deactivateAndMarkEntry from
 * CallTopology. Before that, the vertex reached by the CALLS edge of every transfer point it uses
 * is marked "entry", the mark LoopMarker later reads. The depth-first search in isRecursive flags
 * every vertex on a found cycle as circular, so later iterations skip those vertexes instead of
 * searching from them again. Graphs larger than the configured limit are left unchanged.
 */
package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.util.Iterator;
import java.util.Stack;

public class FragmentLoopReduction extends CallTopology {
	
	private final int _MAX_FIELD_SIZE;
	
	public FragmentLoopReduction(int maxSize) {
		_MAX_FIELD_SIZE = maxSize;
	}

	@Override
	public void applyPattern(Graph graph, String name) throws ClassNotFoundException, Exception {
		int fieldSize = graph.getSize();
		// The vertex count from getSize is compared with the constructor's limit; a size equal to
		// the limit still runs.
		if (fieldSize > _MAX_FIELD_SIZE) {
			CoreLogger.info("Skipping Step -- Field too large : " + fieldSize );
			return;
		}
		
		findLoopMembers(graph);
	}

	private void findLoopMembers(Graph graph) throws ClassNotFoundException {
		
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext() ) {
			Vertex vertex = iter.next();
			
			if (vertex.hasTypeOf( new OntClass[] { OntClass.TRANSFERTARGET, OntClass.TRANSFERPOINT } ) == false) {
				continue;
			}

			// The flag comes from an earlier isRecursive call that found this vertex on a cycle;
			// with A calling B and B using A, the search from A flags both, so B is skipped here.
			if ( vertex.testProperty(VertexProperty.TRANSFER_POINT, "circular")) {
				continue;
			}
			
			Stack<Vertex> stack = new Stack<Vertex>();
			if ( isRecursive(vertex,vertex,stack)== false) {
				//
				// Mark the vertexes called from the transfer points used here as entries
				//
				for (Edge edge : vertex.getEdges(OntProperty.USES, OntClass.TRANSFERPOINT)) {
					Vertex vertexCall = edge.getTargetVertex();
					Vertex vertexEntry = vertexCall.getNextVertex(OntProperty.CALLS);
					if (vertexEntry != null ) {
						vertexEntry.addProperty(VertexProperty.MARKED, "entry");
					}
				}
				deactivateAndMarkEntry( vertex);
			}
		}
	}

	/**
	 * Tells whether a path of calls and uses leads from the vertex back to the start;
	 * every vertex on such a path is flagged as circular.
	 */
	private boolean isRecursive( Vertex vertexStart, Vertex vertex, Stack<Vertex> stack ) {
		
		boolean result = false;
		
		// Stops at a vertex already on the current path, so a cycle that does not pass through the
		// start ends the walk instead of looping forever.
		if ( stack.contains(vertex)) {
			return result;
		}
		
		stack.push(vertex);
		
		Edge edges[] = vertex.getEdgeList(OntProperty.CALLS,OntProperty.USES);
		for ( Edge edge : edges ) {
			
			Vertex vertexTarget = edge.getTargetVertex();
						
			// Vertexes are matched by name, not identity, so a distinct vertex sharing the start's
			// name also closes the cycle.
			if (vertexTarget.getName().equals(vertexStart.getName())) {
				for ( Vertex vertexStack : stack) {
					vertexStack.addProperty(VertexProperty.TRANSFER_POINT, "circular");
				}
				result = true;
				break;
			}else {
				result = isRecursive( vertexStart,vertexTarget,stack );
				if ( result == true ) {
					break;
				}
			}
		}
		
		// Popping before returning keeps the stack equal to the caller's current path.
		stack.pop();
		return result;
	}
}
