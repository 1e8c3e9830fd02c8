/*
 * Runs StaticSingleBuilder on one input file and writes its RDF graph to the task's output. The
 * method-dependency definition is named by the required parameter "method-dependencies". The file
 * name without its extension, upper-cased, becomes the container for variables first seen without
 * a qualifier.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.client.settings.naming.MethodDependenciesDef;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.patterns.circular.ssa.StaticSingleBuilder;

public class BuildSSA extends VertexTask implements IFrameworkGraphene
{
    /*****************************************************************
     * Execute the logic.                                            *
     ****************************************************************/
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
    throws Exception
    {
        String customNaming = source.getRequiredParameterValue("method-dependencies", this.getClass().getName());
        MethodDependenciesDef methodDependenciesClass = getMethodDependencies(customNaming);
        StaticSingleBuilder ssab = new StaticSingleBuilder(source.getStream()
                                                    ,FileUtilities.removeExtension(source.getFileName()).toUpperCase()
                                                    ,methodDependenciesClass);
        ssab.build(target.getPrintWriter());
        return new TaskStatus();
    }
}
