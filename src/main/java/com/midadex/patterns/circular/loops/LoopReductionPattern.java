/*
 * One graph reduction step, applied by LoopProcessor between loop counts.
 */
package com.midadex.patterns.circular.loops;

import com.midadex.framework.vertex.Graph;

public interface LoopReductionPattern
{
    void applyPattern(Graph graph, String name) throws ClassNotFoundException, Exception;
}
