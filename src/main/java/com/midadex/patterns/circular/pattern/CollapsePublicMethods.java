/*
 * Folds single-use helpers into public methods. For every public transfer target, each called
 * transfer target that is not public and has exactly one caller is passed, with its calls edge, to
 * moveEdgesAndDeactivateTarget. The result is true if any call reports a change.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;
import java.util.Set;

public class CollapsePublicMethods extends PatternImpl implements Pattern {

	private final Set<String> _set;

	public CollapsePublicMethods(Set<String> set, PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
		_set = set;
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;

		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			if (vertex.testProperty(VertexProperty.MODIFIER, "public")) {

				for (Edge edge : vertex.getEdges(OntProperty.CALLS, OntClass.TRANSFERTARGET)) {
					Vertex vertexTarget = edge.getTargetVertex();
					if (!vertexTarget.testProperty(VertexProperty.MODIFIER, "public")
							&& vertexTarget.getEdgeCount(OntProperty.CALLED_BY) == 1) {
						result |= this.moveEdgesAndDeactivateTarget(vertex, edge);
					}
				}
			}
		}
		return result;
	}

}
