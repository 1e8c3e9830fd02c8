// Stand-in for the framework's PatternBehaviour: how a pattern is run.
package com.midadex.framework.enumeration;

public enum PatternBehaviour
{
    PROCESS_ONCE, REPEAT_UNTIL_NO_CHANGE
}
