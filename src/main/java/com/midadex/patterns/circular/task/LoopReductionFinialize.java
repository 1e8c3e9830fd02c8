/*
 * Hands LoopReductionBase a one-element pattern array holding the finalizing loop reduction, and
 * reports TRANSFER_TARGETS as the count method through getCountMethod.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.FinializeLoopReduction;

public class LoopReductionFinialize extends LoopReductionBase {
    public LoopReductionFinialize() {
        super(new LoopReductionPattern[] {
                new FinializeLoopReduction()
        });
    }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.TRANSFER_TARGETS;
    }
}
