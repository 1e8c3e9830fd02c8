/*
 * Hands LoopReductionBase a one-element pattern array holding the exit reverse trace, and reports
 * CALLS as the count method through getCountMethod.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.ExitReverseTrace;

public class ReverseTraceExit extends LoopReductionBase {
    public ReverseTraceExit() {
        super(new LoopReductionPattern[] {
                new ExitReverseTrace()
        });
    }

    @Override
    CountMethod getCountMethod() {
        return CountMethod.CALLS;
    }

}
