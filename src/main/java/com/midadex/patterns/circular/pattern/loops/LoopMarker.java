/*
 * Adds an external transfer target for each transfer target carrying the "entry" mark that
 * FragmentLoopReduction sets, and links it to that target with an ACCESSES edge.
 */
package com.midadex.patterns.circular.pattern.loops;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;

public class LoopMarker implements CoreConstants {

	private final Graph  _graph;
	private final String _fileName;
	
	public LoopMarker(Graph graph, String fileName ) {
		_graph = graph;
		_fileName = fileName;
	}
	
	public void mark() {
		Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			
			if (vertex.testProperty(VertexProperty.MARKED,"entry")) {
				// The external vertex is looked up or created by the target's base name, so
				// targets sharing a base name share one external vertex.
				Vertex vertexEntry = _graph.findOrCreateVertex(OntClass.EXTERNALTRANSFERTARGET, vertex.getBaseName() );
				vertexEntry.addEdge(OntProperty.ACCESSES, vertex);
			}
		}
	}
}
