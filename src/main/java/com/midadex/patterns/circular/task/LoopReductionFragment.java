/*
 * Hands LoopReductionBase a single fragment loop reduction built with a fixed size limit, and
 * reports FRAGMENT_TOPOLOGY as the count method.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.FragmentLoopReduction;

public class LoopReductionFragment extends LoopReductionBase {
    /**
     * Passed unchanged to the FragmentLoopReduction constructor; changing it alters that pattern's
     * limit for every run of this task.
     */
    private final static int _MAX_FIELD_SIZE = 200;

    public LoopReductionFragment() {
        super(new LoopReductionPattern[] {
                new FragmentLoopReduction(_MAX_FIELD_SIZE)
        });
    }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.FRAGMENT_TOPOLOGY;
    }

}
