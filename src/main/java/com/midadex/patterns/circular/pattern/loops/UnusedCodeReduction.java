/*
 * Walks the graph from the module vertex named by name along USES, CALLS and ASSIGNED_TO_CLUSTER
 * edges, collects the names of every vertex in a walked triple, and passes every graph vertex
 * whose name was not collected to deactivateAndMarkEntry. Reachability is judged by name, so an
 * unreached vertex sharing a name with a reached one is kept.
 */
package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.util.Iterator;
import java.util.Vector;

public class UnusedCodeReduction extends CallTopology {

	@Override
	public void applyPattern(Graph graph, String name) throws ClassNotFoundException, Exception {
		
		VertexWalker vertexWalker = new VertexWalker( new AbstractVertexWalkSelector() {
		
				public Edge[] getRelatonships(Vertex vertexCurrent) {
					return vertexCurrent.getEdgeList( new OntProperty[]{OntProperty.USES, OntProperty.CALLS, OntProperty.ASSIGNED_TO_CLUSTER });
				}
	
				@Override
				public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
					return VertexWalkerStatus.CONTINUE;
				}

				@Override
				public void setStack(WalkerContent stackWrapper) {
				}
			}, 
			graph.findVertex(OntClass.MODULE, name)
		);

		Vector<String>list = new Vector<String>();
		
		for ( VertexTriple triple : vertexWalker.getTriples() ) {
			
			String nameSource = triple.getSourceVertex().getName();
			if ( list.contains(nameSource) == false) {
				list.add(nameSource);
			}

			nameSource = triple.getTargetName();
			if ( list.contains(nameSource) == false) {
				list.add(nameSource);
			}
		}
		
		// Vertexes are gathered first and deactivated in a second loop, so the graph is not
		// changed while its iterator runs.
		Vector<Vertex>delete = new Vector<Vertex>();
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext() ) {
			Vertex vertex = iter.next();
			if (list.contains(vertex.getName()) == false) {
				delete.add(vertex);
			}
		}
		
		// When the walk yields no triples the name list is empty, and every vertex, the module
		// included, reaches this call.
		for ( Vertex vertex : delete ) {
			super.deactivateAndMarkEntry(vertex);
		}
	}
}
