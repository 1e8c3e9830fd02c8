/*
 * Registers a single cluster-collapsing loop reduction with LoopReductionBase and reports
 * TOP_LEVEL_CLUSTERS as the count method that the base class asks for through getCountMethod.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.ClusterColapseLoopReduction;

public class LoopReductionColapseClusters extends LoopReductionBase {
    public LoopReductionColapseClusters() {
        super(new LoopReductionPattern[] {
                new ClusterColapseLoopReduction()
        });
    }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.TOP_LEVEL_CLUSTERS;
    }
}
