// Stand-in for the framework's IFrameworkWithFinale: a task the host also calls once after the
// last input.
package com.midadex.framework.core;

import com.midadex.framework.adapter.IEnvironment;

public interface IFrameworkWithFinale extends IFrameworkGraphene
{
    void finale(IAdapterInput lastInput, IAdapterOutput lastOutput, IEnvironment lastEnvironment) throws Exception;
}
