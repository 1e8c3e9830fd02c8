/*
 * Loads the input as an extended in-memory graph and passes it to a static single assignment
 * reduction.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.patterns.circular.ssa.StaticSingleAssignmentReduction;

public class ReduceSSA implements IFrameworkGraphene {

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
        StaticSingleAssignmentReduction ssaReduction = new StaticSingleAssignmentReduction(graph);
        // Unlike the RDF tasks nearby, this task does not serialise the graph itself; everything
        // written to the target comes from reduce through the print writer.
        ssaReduction.reduce(target.getPrintWriter());
        return new TaskStatus();
    }

}
