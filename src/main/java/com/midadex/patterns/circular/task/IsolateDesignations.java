/*
 * Loads a graph, lets DesignationIsolation change it in place, and writes the changed graph to the
 * task's output as RDF.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.patterns.circular.pattern.linear.DesignationIsolation;

import java.io.PrintWriter;

public class IsolateDesignations extends VertexTask implements IFrameworkGraphene
{
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
        DesignationIsolation designationIsolation = new DesignationIsolation(graph);
        // Works on the loaded graph in place, so the graph written below includes its changes.
        designationIsolation.isolate();
        PrintWriter out = target.getPrintWriter();
        graph.toRDF(out);
        out.close();
        return new TaskStatus();
    }
}
