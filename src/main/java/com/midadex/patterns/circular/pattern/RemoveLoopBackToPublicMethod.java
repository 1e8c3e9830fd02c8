/*
 * Pattern that cuts each CALLED_BY edge, with its inverse, that runs from a non-public
 * TRANSFERTARGET caller into a public TRANSFERTARGET, and reports whether it cut any; links
 * between two public methods stay.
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

/**
 * 
 * 
 * <DataAccess>
 * <CallsAllocate>transferTarget.DDLM</CallsAllocate>
 * </DataAccess>
 * </TransferTarget>
 * 
 * <TransferTarget idx="6417" name="transferTarget.DDLM" type="public">
 * <TransferTarget idx="8" name="transferTarget.DDLM" type="public">
 * <DataAccess>
 * <AllocateBusinessDict>BusinessDict.GFVRLA1</AllocateBusinessDict>
 * <AllocateBusinessDict>BusinessDict.GHALLE1</AllocateBusinessDict>
 * <AllocateBusinessDict>BusinessDict.GLVACTALL</AllocateBusinessDict>
 * </DataAccess>
 * <CalledBy>transferTarget.DDLM</CalledBy>
 * </TransferTarget>
 * 
 * public -> public
 *
 */
public class RemoveLoopBackToPublicMethod  extends PatternImpl  implements Pattern {

	public RemoveLoopBackToPublicMethod(Set<String> set, PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
	}


	@Override
	public boolean execute(Graph graph) {
		boolean result = false;
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			// Only public vertices are scanned for incoming caller links.
			if (!vertex.testProperty(VertexProperty.MODIFIER, "public"))
				continue;
			for (Edge edge : vertex.getEdges(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET)) {
				Vertex targetVertex = edge.getTargetVertex();
				// Example: a public P called by a non-public Q and by a public R loses the Q link
				// and keeps the R link.
				if (targetVertex.testProperty(VertexProperty.MODIFIER, "public"))
					continue;
				// result turns true on the first cut, so a repeating PatternRunner calls execute
				// again until a pass finds nothing left to cut.
				vertex.deleteEdgeAndInverse(edge);
				result = true;
			}
		}
		return result;
	}

}
