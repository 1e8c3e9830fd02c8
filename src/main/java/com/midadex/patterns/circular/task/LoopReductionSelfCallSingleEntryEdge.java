/*
 * Combines three patterns in one task: edge, single-entry and self-loop reductions are handed to
 * LoopReductionBase together, with CALLS as the count method.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.linear.EdgeLoopReduction;
import com.midadex.patterns.circular.pattern.linear.SingleEntryLoopReduction;
import com.midadex.patterns.circular.pattern.loops.SelfLoopReduction;

public class LoopReductionSelfCallSingleEntryEdge extends LoopReductionBase {
 public LoopReductionSelfCallSingleEntryEdge() {
     // The array order is edge, single-entry, then self-loop; it is passed as is, so reordering it
     // changes what the base class receives.
     super(new LoopReductionPattern[] {
             new EdgeLoopReduction(), new SingleEntryLoopReduction(), new SelfLoopReduction()
     });
 }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.CALLS;
    }
 }
