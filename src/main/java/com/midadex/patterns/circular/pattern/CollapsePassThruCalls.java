/*
 * Collapses pass-through methods. For each vertex from getOpenMethodVertex with exactly one calls
 * edge and one called-by edge, leading to different vertices, it passes the transfer-target caller
 * and the inverse edge to moveEdgesAndDeactivateTarget. It reports true if any such call does.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;
import java.util.Set;

public class CollapsePassThruCalls extends PatternImpl implements Pattern {

	public CollapsePassThruCalls(PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;
		for (Vertex vertex : getOpenMethodVertex(graph)) {
			Set<Edge> rels = vertex.getDependentEdges();

			Set<OntProperty> props = getRelationList(rels);

			Edge edge = vertex.getFirstEdge(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET);
			if (edge == null) {
				continue;
			}

			Vertex targetVertex = edge.getTargetVertex();
			// A method whose only caller is itself has no other vertex to collapse into.
			if (targetVertex.equals(vertex)) {
				continue;
			}

			Edge inv = vertex.findInverseEdge(edge);
			// Example: B is called by A and calls C, giving two dependent edges; any third edge
			// rules B out.
			if (rels.size() == 2 && props.contains(OntProperty.CALLS) && props.contains(OntProperty.CALLED_BY)) {
				Iterator<Edge> pair = rels.iterator();
				// Both edges reach the same vertex when A calls B and B calls A; that two-vertex
				// cycle is skipped.
				if (pair.next().getTargetVertex().equals(pair.next().getTargetVertex())) {
					continue;
				}
				result |= this.moveEdgesAndDeactivateTarget(edge.getTargetVertex(), inv);
			}
		}
		return result;
	}

}
