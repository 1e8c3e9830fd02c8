/*
 * Loads a graph, merges its transfer-point vertices through collapseVertices, and writes the
 * reduced graph to the task's output as RDF.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;

import java.io.PrintWriter;

public class CollapseTransferPoints extends VertexTask implements IFrameworkGraphene
{
    /*****************************************************************
     * Execute the logic.                                            *
     ****************************************************************/
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
    throws Exception
    {
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
        // Only vertices of class TRANSFERPOINT are passed for collapsing.
        graph.collapseVertices(new OntClass[] {OntClass.TRANSFERPOINT});
        PrintWriter out = target.getPrintWriter();
        graph.toRDF(out);
        // The writer is closed once the graph has been written.
        out.close();
        return new TaskStatus();
    }
}
