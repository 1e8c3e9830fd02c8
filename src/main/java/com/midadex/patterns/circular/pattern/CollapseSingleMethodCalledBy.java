/*
 * For each vertex from getOpenMethodVertex that has exactly one caller, which must be a transfer
 * target other than itself, passes that caller and the inverse of the called-by edge to
 * moveEdgesAndDeactivateTarget. A public target on the inverse edge blocks this.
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

public class CollapseSingleMethodCalledBy extends PatternImpl implements Pattern {

	public CollapseSingleMethodCalledBy(Set<String> set, PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;

		for (Vertex vertex : getOpenMethodVertex(graph)) {
			if (vertex.getEdgeCount(OntProperty.CALLED_BY) == 1) {

				Edge edge = vertex.getFirstEdge(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET);
				// When the single caller is of another class, getFirstEdge returns null and the
				// vertex is skipped.
				if (edge != null) {
					Edge inv = vertex.findInverseEdge(edge);

					Vertex vertex_previous = edge.getTargetVertex();
					if (!vertex_previous.equals(vertex) // DON'T CHANGE IF IS OWN METHOD
							&& !inv.getTargetVertex().testProperty(VertexProperty.MODIFIER, "public")) // DONT COLLAPSE = PUBLIC METHODS
					{
						this.moveEdgesAndDeactivateTarget(vertex_previous, inv);
						// Set whenever a vertex qualifies, whatever moveEdgesAndDeactivateTarget
						// returns.
						result = true;
					}
				}
			}
		}

		return result;
	}
}
