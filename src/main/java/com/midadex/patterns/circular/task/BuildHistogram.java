/*
 * Runs once per input file to add that graph's transfer-target names to the shared histogram, then
 * writes the combined counts once in finale. The totals cover every file because the histogram is
 * a single process-wide instance.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkWithFinale;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.patterns.circular.statics.HistogramBuilder;
import com.midadex.patterns.circular.statics.HistogramService;

public class BuildHistogram implements IFrameworkWithFinale
{
    /*****************************************************************
     * Process each file.
     ****************************************************************/
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
    throws Exception
    {
        // Each file's graph is built and then dropped; only the counts are kept.
        HistogramBuilder histogramBuilder = new HistogramBuilder(source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX));
        histogramBuilder.build();
        return new TaskStatus();
    }

    /*****************************************************************
     * Process the aggregated results.
     ****************************************************************/
    public void finale(IAdapterInput lastInput, IAdapterOutput lastOutput, IEnvironment lastEnvironment) throws Exception
    {
        HistogramService histogram = HistogramService.getInstance();
        // dump closes this writer once the counts are written.
        histogram.dump(lastOutput.getPrintWriter());
    }

}
