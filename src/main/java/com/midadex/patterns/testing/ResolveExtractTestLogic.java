package com.midadex.patterns.testing;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.GraphConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Stack;

/*
 * This class processes graphs with conditional logic.  Leaf vertices reached
 * below a conditional get a next-in-sequence edge to the vertex following that
 * conditional, and the conditionals' own next-in-sequence edges are removed.
 * 
 * The graph is annotated before processing and the annotation is cleared
 * once processing is completed.
 * 
 */

public class ResolveExtractTestLogic implements IFrameworkGraphene, CoreConstants, GraphConstants
{
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        PrintWriter out = target.getPrintWriter();
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
        
        GraphUtils.annotateVertices(graph);
        
        resolveConditionals( graph );
        
        GraphUtils.clearAnnotateVertices(graph);
        
        graph.toRDF(out);
        
        return new TaskStatus();
    }
    
    
    // Walk graph from the entry transfer target to resolve conditionals, then
    // remove the next-in-sequence edges of all ComputationalLogic vertices
    //
    private void resolveConditionals( Graph graph )
    {
        // The walk starts only from the vertex named "TransferTarget.entry", so vertices not
        // reachable from it get no edges. The whole walk shares one visited set and one path
        // stack.
        walkAndResolveConditionals( graph.findVertex("TransferTarget.entry"), new HashSet<String>(), new Stack<Vertex>() );
        
        // These edges are deleted only after the walk, because the walk reads each ancestor's
        // next-in-sequence vertex. Deleting them earlier would lose the target for leaves reached
        // later.
        for ( Vertex vertex : graph.getVertexList( OntClass.COMPUTATIONALLOGIC ) ) {
            Edge relNextInSequence = vertex.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
            
            if ( relNextInSequence != null ) {
                vertex.deleteEdgeAndInverse(relNextInSequence);
            }
        }
    }
  
    
    // Recursive algorithm to walk the forward edges of the graph down to the
    // leaves.  Each vertex is visited only once to prevent cycle issues
    //
    private void walkAndResolveConditionals( Vertex vertex, HashSet<String> visited, Stack<Vertex> stack )
    {
        String name = vertex.getName();
        
        // Vertices are identified by name. A vertex reached again by another path is skipped, so a
        // leaf is linked only from the conditionals on the first path that reaches it.
        if ( !visited.contains(name) ) {
            visited.add(name);
            stack.push(vertex);

            Edge[] relationships = vertex.getEdgeList(FORWARD_RELATIONS);
            
            if ( relationships.length == 0 ) {
                // We walked to a leaf, so we walk up the stack (backwards, skipping the
                // leaf itself) and, for every COMPUTATIONALLOGIC vertex found, give the
                // leaf a NEXT_IN_SEQUENCE edge to that vertex's next-in-sequence vertex,
                // unless that vertex is already on the path (the leaf itself included): the edge
                // would close a loop
                //
                if ( vertex.getType() != OntClass.TRANSFERTARGET ) {
                    // The loop starts at size - 2 to skip the leaf at the top of the stack.
                    // Example: stack [entry, L1, X, leaf] has size 4, so p runs 2, 1, 0, and each
                    // enclosing logic vertex with a successor adds one edge.
                    for ( int p = stack.size() - 2; p >= 0; p-- ) {
                        Vertex testVertex = stack.get(p);
                        
                        if ( testVertex.getType() == OntClass.COMPUTATIONALLOGIC ) {
                            Vertex nextVertex = testVertex.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
                        
                            if ( nextVertex != null && !stack.contains(nextVertex) ) {
                                vertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, nextVertex);
                            }
                        }
                    }
                }
            }
            else {
                for ( Edge relNext : relationships ) {
                    walkAndResolveConditionals( relNext.getTargetVertex(), visited, stack );
                }
            }
            
            // This pops the vertex pushed above, so the stack again holds only the path to the
            // caller.
            stack.pop();
        }
    }
}
