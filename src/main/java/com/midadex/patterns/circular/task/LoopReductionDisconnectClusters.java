/*
 * Registers a single cluster-disconnecting loop reduction with LoopReductionBase and answers CALLS
 * when the base class asks for its count method through getCountMethod.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.ClusterDisconnectLoopReduction;

public class LoopReductionDisconnectClusters extends LoopReductionBase {
    public LoopReductionDisconnectClusters() {
        super(new LoopReductionPattern[] {
                new ClusterDisconnectLoopReduction()
        });
    }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.CALLS;
    }
}
