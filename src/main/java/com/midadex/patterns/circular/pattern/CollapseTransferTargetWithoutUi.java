/*
 * Deactivates every transfer-target vertex that is not public and has no calls edge of any kind,
 * and adds its name to the set given to the constructor. Returns true if any vertex was
 * deactivated.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;
import java.util.Set;

public class CollapseTransferTargetWithoutUi extends PatternImpl implements Pattern {

	private final Set<String> _set;

	public CollapseTransferTargetWithoutUi(Set<String> set, PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
		_set = set;
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;

		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			if (!vertex.testProperty(VertexProperty.MODIFIER, "public")
					&& vertex.getFirstEdge(OntProperty.CALLS) == null) {
				vertex.deactivate();
				// The set is the constructor argument itself, so the removed names are visible to
				// whoever holds that set.
				_set.add(vertex.getName());
				result = true;
			}
		}
		return result;
	}
}
