/*
 * For each non-public vertex from getOpenMethodVertex with exactly one calls edge that leads to a
 * business mediator, passes the mediator and the inverse edge to moveEdgesAndDeactivateTarget.
 * Returns true once any vertex qualifies.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Set;

public class CollapseSingleMethodCalls extends PatternImpl implements Pattern {

	public CollapseSingleMethodCalls(Set<String> set, PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;

		for (Vertex vertex : getOpenMethodVertex(graph)) {
			if (!vertex.testProperty(VertexProperty.MODIFIER, "public") // DONT COLLAPSE = PUBLIC METHOD
					&& vertex.getEdgeCount(OntProperty.CALLS) == 1) {

				// The count above covers calls edges to any class, so a vertex whose one call goes
				// to a transfer target gets null here and is skipped.
				Edge edge = vertex.getFirstEdge(OntProperty.CALLS, OntClass.BUSINESSMEDIATOR);
				if (edge != null) {
					Edge inv = vertex.findInverseEdge(edge);

					Vertex vertexGk = edge.getTargetVertex();

					this.moveEdgesAndDeactivateTarget(vertexGk, inv);
					result = true;
				}
			}
		}
		return result;
	}
}
