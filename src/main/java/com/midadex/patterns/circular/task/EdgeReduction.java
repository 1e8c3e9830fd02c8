/*
 * Trims a call graph by repeatedly deactivating transfer targets that have no CALLS edge or no
 * CALLED_BY edge, then writes what remains as RDF. A sweep over all transfer targets repeats until
 * one full pass deactivates nothing.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;

import java.io.PrintWriter;
import java.util.Iterator;

public class EdgeReduction extends VertexTask implements IFrameworkGraphene
{
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
        // Set whenever a pass deactivates a vertex, which forces one more pass.
        boolean found = false;
        do
        {
            found = false;
            // Deactivate every transfer target that either calls nothing or is never called.
            for(Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);iter.hasNext();)
            {
                Vertex vertex = iter.next();
                Vertex calling  = vertex.getFirstVertex(OntProperty.CALLS);
                // CALLED_BY is only looked up when a CALLS edge exists, since a missing CALLS edge
                // is already enough to deactivate the vertex.
                Vertex calledBy = calling == null ? null : vertex.getFirstVertex(OntProperty.CALLED_BY);
                if(calledBy == null || calling == null)
                {
                    found = true;
                    // Deactivated, not removed, so the vertex stays in the graph.
                    vertex.deactivate();
                }
            }
        } while(found);
        PrintWriter out = target.getPrintWriter();
        graph.toRDF(out);
        out.close();
        return new TaskStatus();
    }
}
