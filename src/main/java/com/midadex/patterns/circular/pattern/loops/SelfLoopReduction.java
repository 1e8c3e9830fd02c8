/*
 * Passes to deactivateAndMarkEntry each transfer point whose using transfer target is also the
 * target it calls, that is, a target calling itself through that point.
 */
package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.circular.pattern.CallTopology;

import java.util.Iterator;

public class SelfLoopReduction extends CallTopology {

	@Override
	public void applyPattern(Graph graph, String name) throws ClassNotFoundException {
		
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERPOINT);
		while (iter.hasNext() ) {
			Vertex vertex = iter.next();
			Vertex vertexUser = vertex.getFirstVertex( OntProperty.USED_BY, OntClass.TRANSFERTARGET);
			Vertex vertexCallee = vertex.getFirstVertex( OntProperty.CALLS, OntClass.TRANSFERTARGET);

			if (vertexUser == null || vertexCallee == null){
				continue;
			}
			
			// Only the first USED_BY and the first CALLS neighbour of type transfer target are
			// compared; points lacking either were skipped above.
			if (vertexUser.equals(vertexCallee)) {
				deactivateAndMarkEntry(vertex);
			}
		}
	}
}
