/*
 * Immutable holder for a logic type with its left and right operand strings. It has no equals or
 * hashCode override, so sets hold each instance separately.
 */
package com.midadex.patterns.testing;

import com.midadex.framework.enumeration.LogicType;

/**
 * Logic Type - Left Hand Side - Right Hand Side
 */
public class CapturedLogicItem {

	private final LogicType 	type;
	private final String		lhs;
	private final String		rhs;

	public CapturedLogicItem(LogicType type, String lhs, String rhs) {
		super();
		this.type = type;
		this.lhs = lhs;
		this.rhs = rhs;
	}

	public LogicType getType() {
		return type;
	}

	public String getLhs() {
		return lhs;
	}

	public String getRhs() {
		return rhs;
	}
}
