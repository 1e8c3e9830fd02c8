/*
 * Loads the input as an extended in-memory graph, lets LoopMarker tag loops in it under a name
 * taken from the input path, and writes the whole graph back out as RDF.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.patterns.circular.pattern.loops.LoopMarker;

public class LoopReductionTagEntry implements IFrameworkGraphene {
   public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
        // The marker name is the relative input path with its extension stripped, so it keeps any
        // directory segments of that path.
        String fileName = FileUtilities.removeExtension(source.getRelativePath());
        LoopMarker marker = new LoopMarker(graph, fileName);
        marker.mark();
        // Serialises after mark() returns, so the output holds whatever the marker changed in the
        // graph.
        graph.toRDF(target.getPrintWriter());

        return new TaskStatus();
    }

 }
