// Stand-in for the framework's IEnvironment: the host's environment handed to each task.
package com.midadex.framework.adapter;

public interface IEnvironment
{
}
