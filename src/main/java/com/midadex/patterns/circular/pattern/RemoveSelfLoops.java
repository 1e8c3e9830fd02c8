/*
 * Pattern that deletes, with its inverse, each CALLS edge from a TRANSFERTARGET vertex to itself,
 * returning true if it deleted any.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;

public class RemoveSelfLoops extends PatternImpl  implements Pattern {


	public RemoveSelfLoops(PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			for (Edge edge : vertex.getEdges(OntProperty.CALLS, OntClass.TRANSFERTARGET)) {
				// Only a direct self call matches; a cycle in which A calls B and B calls A is
				// left in place.
				if (edge.getTargetVertex().equals(vertex)) {
					vertex.deleteEdgeAndInverse(edge);
					result = true;
				}
			}
		}
		return result;
	}

}
