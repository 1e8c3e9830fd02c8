/*
 * For every business mediator vertex, passes each assignment-of edge that leads to a compound type
 * to moveEdgesAndDeactivateTarget, together with the mediator.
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

public class CollapseTables extends PatternImpl implements Pattern {

	private final Set<String> _set;

	public CollapseTables(Set<String> set, PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
		_set = set;
	}

	@Override
	public boolean execute(Graph graph) {

		Iterator<Vertex> iter = graph.getIterator(OntClass.BUSINESSMEDIATOR);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			for (Edge edge : vertex.getEdges(OntProperty.ASSIGNMENT_OF, OntClass.COMPOUNDTYPE)) {
				this.moveEdgesAndDeactivateTarget(vertex, edge);
			}
		}
		// Returns false whatever was moved, so a caller reading the result sees no change from
		// this pattern.
		return false;
	}

}
