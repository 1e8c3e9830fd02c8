// Stand-in for the framework's TimingUtilities: the timer a pattern keeps; nothing reads it here.
package com.midadex.framework.utilities;

public class TimingUtilities
{
    public TimingUtilities(boolean enabled)
    {
    }
}
