package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.linear.SingleEntryLoopReduction;

/**
 * Applies only SingleEntryLoopReduction, counted by calls; the combined task puts it between the
 * edge and self-loop patterns.
 */
public class LoopReductionSingleEntry extends LoopReductionBase {
 public LoopReductionSingleEntry() {
     super(new LoopReductionPattern[] {
             new SingleEntryLoopReduction()
     });
 }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.CALLS;
    }
 }
