/*
 * Hands LoopReductionBase a one-element pattern array holding a self-loop reduction, and reports
 * CALLS as the count method through getCountMethod.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.SelfLoopReduction;

public class LoopReductionSelfCall extends LoopReductionBase {
 public LoopReductionSelfCall() {
     super(new LoopReductionPattern[] {
             new SelfLoopReduction()
     });
 }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.CALLS;
    }


}
