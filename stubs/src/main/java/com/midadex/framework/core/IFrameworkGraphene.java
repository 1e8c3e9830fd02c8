// Stand-in for the framework's IFrameworkGraphene: a task the host runs once per input.
package com.midadex.framework.core;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;

public interface IFrameworkGraphene
{
    TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception;
}
