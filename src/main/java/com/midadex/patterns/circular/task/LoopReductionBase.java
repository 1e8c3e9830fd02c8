/*
 * Shared driver for loop-reduction tasks: each subclass supplies its pattern list through the
 * constructor and an edge-counting method through getCountMethod. execute loads the graph, runs
 * the patterns through OptimizedLoopReduction, and writes the updated graph back as RDF.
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
import com.midadex.patterns.circular.driver.loops.OptimizedLoopReduction;
import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;

public abstract class LoopReductionBase implements IFrameworkGraphene
{
    /**
     * Fixed at construction, so each subclass runs the same patterns on every file.
     */
    private final LoopReductionPattern[] _patterns;

    public LoopReductionBase(LoopReductionPattern[] patterns)
    {
        _patterns = patterns;
    }

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);

        // The relative path without its extension is passed to the reducer, so files with the same
        // name in different folders stay apart.
        String fileName = FileUtilities.removeExtension(source.getRelativePath());
        OptimizedLoopReduction optimizedLoopReduction = new OptimizedLoopReduction(graph, fileName);
        // The subclass's simple name is passed as the label for this run.
        optimizedLoopReduction.processPatterns(this.getClass().getSimpleName(), _patterns, getCountMethod());

        // The graph is written after the patterns have changed it.
        graph.toRDF(target.getPrintWriter());
        return new TaskStatus();
    }

    /**************************************************************************
     * Return the method to be used for counting edges between nodes.         *
     *************************************************************************/
    abstract CountMethod getCountMethod();
}
