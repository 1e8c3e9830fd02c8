package com.midadex.patterns.circular.enumerations;

/**
 * List of counting modes. This controls which structure is used to determine the loop
 * count.
 */
public enum CountMethod
{
    /** Count method Calls */
    CALLS,
    /** Top level clusters in the graph */
    TOP_LEVEL_CLUSTERS,
    /** Fragment Topology Calls so only process once */
    FRAGMENT_TOPOLOGY,
    /** Transfer Targets */
    TRANSFER_TARGETS;
    /**
     * Only FRAGMENT_TOPOLOGY limits a pass to a single round. Every other mode repeats until the
     * count stops changing.
     */
    public boolean processOnce()
    {
        return equals(FRAGMENT_TOPOLOGY);
    }
}
