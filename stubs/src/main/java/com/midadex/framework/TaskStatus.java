// Stand-in for the framework's TaskStatus: the status a task returns to the host.
package com.midadex.framework;

public class TaskStatus
{
}
