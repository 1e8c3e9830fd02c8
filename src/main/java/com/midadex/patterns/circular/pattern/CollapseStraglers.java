/*
 * Removes leaf methods. This applies to a vertex from getOpenMethodVertex for which getFirstEdge2
 * finds no calls, assigned-to or defined-by edge, and which has exactly one transfer-target
 * caller. The vertex is recorded against that caller with addToMethodList and deactivated, and its
 * edges are not moved.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

public class CollapseStraglers extends PatternImpl implements Pattern {

	public CollapseStraglers(PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;

		for (Vertex vertex : getOpenMethodVertex(graph)) {
			if (vertex.getFirstEdge2(OntProperty.CALLS, OntProperty.ASSIGNED_TO, OntProperty.DEFINED_BY) != null) {
				continue;
			}

			Edge[] vertexCallers = vertex.getEdges(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET);
			// No caller or several callers leave the vertex in place, since there is no single
			// vertex to record it under.
			if (vertexCallers.length != 1) {
				continue;
			}

			Edge edge = vertexCallers[0];

			Vertex targetVertex = edge.getTargetVertex();

			addToMethodList(vertex, targetVertex);

			vertex.deactivate();

			result = true;

		}
		return result;
	}
}
