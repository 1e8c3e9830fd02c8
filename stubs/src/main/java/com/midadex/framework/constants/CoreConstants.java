// Stand-in for the framework's CoreConstants: the constants interface the tasks implement.
package com.midadex.framework.constants;

public interface CoreConstants
{
}
