/*
 * Repeatedly deactivates VARIABLE vertexes until a full pass deactivates none, then writes the
 * graph as RDF. A vertex with neither a DEPENDS_ON nor a DEPENDENCY neighbour is always
 * deactivated, and one whose base name has no dot is kept only when it has both.
 */
package com.midadex.patterns.circular.ssa;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

public class StaticSingleAssignmentReduction {
	
	private final Graph _graph;

	public StaticSingleAssignmentReduction(Graph graph) {
		_graph = graph;
	}

	public void reduce( PrintWriter out ) throws IOException, ClassNotFoundException {
		
		boolean changed = false;
			
		do {
			changed = false;
			Iterator<Vertex>iter = _graph.getIterator(OntClass.VARIABLE);
			while( iter.hasNext() ) {
				Vertex vertex = iter.next();
				
				if ( vertex.getFirstVertex(OntProperty.DEPENDS_ON) == null &&
					 vertex.getFirstVertex(OntProperty.DEPENDENCY) == null 
				) {
					vertex.deactivate();
					changed = true;
				}
				else
				if ( vertex.getBaseName().contains(".") == false ) {
					if ( vertex.getFirstVertex(OntProperty.DEPENDS_ON) != null &&
						 vertex.getFirstVertex(OntProperty.DEPENDENCY) == null 
					) {
						vertex.deactivate();
						changed = true;
						continue;
					}

					if ( vertex.getFirstVertex(OntProperty.DEPENDS_ON) == null &&
							 vertex.getFirstVertex(OntProperty.DEPENDENCY) != null 
					) {
							vertex.deactivate();
							changed = true;
							continue;
					}
				}
			}
		}while(changed);

		_graph.toRDF(out);
	}
}
