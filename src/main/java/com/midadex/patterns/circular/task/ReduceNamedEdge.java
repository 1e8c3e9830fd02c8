/*
 * Runs a named-edge reduction through LoopReductionBase over three fixed edge names, with CALLS as
 * the count method.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.linear.NamedEdgeReduction;

public class ReduceNamedEdge extends LoopReductionBase implements CoreConstants {
	public ReduceNamedEdge() {
		// The names are lowercase literals and are the only edge names handed to the reduction.
		super(new LoopReductionPattern[] { new NamedEdgeReduction(new String[] { "perform", "perform-thru", "exit" }) });
	}

	@Override
	CountMethod getCountMethod() {
		return CountMethod.CALLS;
	}

}
