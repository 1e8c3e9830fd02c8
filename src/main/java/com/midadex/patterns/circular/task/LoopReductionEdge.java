/*
 * Hands LoopReductionBase a one-element pattern array holding an edge loop reduction, and reports
 * CALLS as the count method through getCountMethod.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.linear.EdgeLoopReduction;

public class LoopReductionEdge extends LoopReductionBase {
 public LoopReductionEdge() {
     super(new LoopReductionPattern[] {
             new EdgeLoopReduction()
     });
 }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.CALLS;
    }
 }
