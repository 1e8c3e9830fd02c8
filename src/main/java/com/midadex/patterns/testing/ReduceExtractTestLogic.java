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
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.PrintWriter;

/*
 * This class processes graphs that use next-in-sequence-if-true and
 * next-in-sequence-if-false relationships.  It removes transfer points
 * that are no longer needed and cleans up extraneous logic.
 * 
 */

public class ReduceExtractTestLogic implements IFrameworkGraphene, CoreConstants, GraphConstants
{
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        PrintWriter out = target.getPrintWriter();
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);

        // Transfer points are collapsed first because collapsing adds the if-true and if-false
        // edges that optimizeGraph then compares.
        removeTransferPoints(graph);
        optimizeGraph(graph);
        
        graph.toRDF(out);
        return new TaskStatus();
    }
    
    
    // This action removes ComputationalLogic vertices where the
    // NEXT_IN_SEQUENCE_IF_TRUE and the NEXT_IN_SEQUENCE_IF_FALSE edges point to the
    // same vertex.  We can safely remove the logic because it isn't
    // affecting the flow of the code
    //
    private void optimizeGraph(Graph graph) {
        for ( Vertex vertex : graph.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
            Edge[] relTrue  = vertex.getEdges(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
            Edge[] relFalse = vertex.getEdges(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
            
            // This only applies when there is exactly one true edge and one false edge; a vertex
            // with more on either side is kept. Targets are compared by name.
            if (relTrue.length == 1 && relFalse.length == 1 && relTrue[0].getTargetName().equals(relFalse[0].getTargetName())) {
                // copy all inverse relationships to the shared target vertex
                for ( Edge prevRelation : vertex.getEdgeList(INVERSE_RELATIONS)) {
                    // Each predecessor keeps its own edge type but now points straight at the
                    // shared target, so the flow bypasses this vertex.
                    relTrue[0].getTargetVertex().addEdge(prevRelation.getEdgeType(), prevRelation.getTargetVertex());
                }

                // Logic is no longer necessary, so get rid of it
                vertex.deactivate();
            }
        }
    }
  
    
    // This is the main action that walks the graph and removes
    // transfer points.  It is done as a loop because multiple iterations
    // may be needed until no more changes are made.
    //
    private void removeTransferPoints( Graph graph )
    {
        boolean changed = false;
        
        do {
            // Deactivating a vertex lowers its neighbours' active edge counts, so vertices
            // rejected earlier in a pass may now qualify. The loop stops only after a full pass
            // with no change.
            changed = false;
            
            for ( Vertex vertex : graph.getVertexList( OntClass.COMPUTATIONALDIRECTIVE ) ) {
                changed |= collapseThenElse(vertex, OntProperty.PREV_IN_SEQUENCE_IF_TRUE, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
                changed |= collapseThenElse(vertex, OntProperty.PREV_IN_SEQUENCE_IF_FALSE, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
                changed |= removeEmptyThenElse(vertex, OntProperty.PREV_IN_SEQUENCE_IF_TRUE);
                changed |= removeEmptyThenElse(vertex, OntProperty.PREV_IN_SEQUENCE_IF_FALSE);
            }
        } while ( changed );
    }
    
    
    
    // Utility method to get number of edges, ignoring those that deleted (deactivated)
    //
    private int getEdgeSize( Vertex vertex )
    {
        int result = 0;
        
        for ( Edge edge : vertex.getEdges() ) {
            // Edges to deactivated vertices are not counted, which is how earlier removals make
            // neighbours collapsible.
            if ( edge.getTargetVertex().isActive() ) {
                result++;
            }
        }
        
        return result;
    }

    
    // Collapses a transfer point that has exactly two active edges, a previous
    // vertex reached by the given property and a next-in-sequence vertex.  The
    // previous vertex gets a direct edge (propForward) to the next-in-sequence
    // vertex and the transfer point is deactivated.
    //
    private boolean collapseThenElse(Vertex vertex, OntProperty prop, OntProperty propForward)
    {
        boolean state = false;
        int size = getEdgeSize(vertex);
        
        Vertex prevVertex = vertex.getFirstVertex(prop);
        Vertex nextVertex = vertex.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
        
        // Two active edges means only the previous and next edges are live. Example: P reaches
        // this vertex by PREV_IN_SEQUENCE_IF_TRUE and it has NEXT_IN_SEQUENCE to N, so P gets
        // NEXT_IN_SEQUENCE_IF_TRUE to N.
        if ( prevVertex != null && nextVertex != null && size == 2 )
        {
            vertex.deactivate();
            prevVertex.addEdge(propForward, nextVertex);
            state = true;
        }
        
        return state;
    }
 
    
    
    // Removes transfer points that have a previous vertex reached by the given
    // property and no other active edges.
    //
    private boolean removeEmptyThenElse(Vertex vertex, OntProperty prop)
    {
        boolean state = false;
        int size = getEdgeSize(vertex);

        Vertex prevVertex = vertex.getFirstVertex(prop);
        
        // One active edge means the previous edge is the only live one, so there is no successor
        // to reconnect and the vertex is simply deactivated.
        if ( prevVertex != null && size == 1 )
        {
            vertex.deactivate();
            state = true;
        }
        
        return state;
    }
}
