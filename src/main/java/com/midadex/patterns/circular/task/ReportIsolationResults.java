/*
 * Loads the input as an extended in-memory graph, builds an isolation results report over it and
 * has the report write its output to the target writer.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.patterns.circular.html.IsolationResultsReport;

public class ReportIsolationResults implements IFrameworkGraphene {
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        // The graph is created inline and owned only by the report, so nothing else in this task
        // reads or changes it.
        IsolationResultsReport isolationResultsReport =
                new IsolationResultsReport(source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX));
        isolationResultsReport.report(target.getPrintWriter());
        return new TaskStatus();
    }
}
