/*
 * Runs the first simple search example over the "events" parameter, writing its main output to the
 * target and an SVG to a fixed temp file, then logs input, conclusion and offset.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.patterns.circular.SimpleSearchExample1;
import com.midadex.patterns.circular.SimpleSearchResult1;

import java.io.PrintWriter;

public class SimpleSearch implements IFrameworkGraphene {
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        SimpleSearchExample1 example = new SimpleSearchExample1();
        // Passed through unchecked; a missing parameter reaches execute as whatever
        // getParameterValue returns.
        String eventString = source.getParameterValue("events");
        // The SVG path is fixed under the runtime root, so every run writes to the same file; this
        // writer is never flushed or closed here.
        PrintWriter outSvg = new PrintWriter(ProjectEnvironmentSettings.getRunTime().getRootPathEnv() + "/data/temp/svg/test1.svg" );
        // getOffset is called on the result afterwards, so a null conclusion would end the task
        // with an exception.
        SimpleSearchResult1 conclusion = example.execute(target.getPrintWriter(), outSvg, eventString);
        CoreLogger.println("Input Data : " + eventString);
        CoreLogger.println("Conclusion : " + conclusion);
        CoreLogger.println("Offset     : " + conclusion.getOffset());
        return new TaskStatus();
    }

}
