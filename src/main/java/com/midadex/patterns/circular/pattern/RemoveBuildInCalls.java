/*
 * Pattern that deactivates each vertex from getOpenMethodVertex whose CATEGORY is not "source" and
 * removes its name from a set shared with the caller, returning true if any vertex was removed.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Set;

public class RemoveBuildInCalls extends PatternImpl  implements Pattern {
	
	/**
	 * The set is held by reference, so the caller sees the removals.
	 */
	private final Set<String> _set;
	
	
	public RemoveBuildInCalls(Set<String> set, PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
		_set = set;
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;
		
		for (Vertex vertex: getOpenMethodVertex(graph)) {
			if (!vertex.testProperty(VertexProperty.CATEGORY, "source")) {
				_set.remove(vertex.getName());
				vertex.deactivate();
				result = true;
			}
		}
		return result;
	}

}
