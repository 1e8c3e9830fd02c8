/*
 * Gathers the logic items and CICS transactions for one vertex triple. The getters return the live
 * sets, so later additions are visible to callers that keep them.
 */
package com.midadex.patterns.testing;

import com.midadex.framework.code.CicsTransaction;
import com.midadex.framework.enumeration.LogicType;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.util.HashSet;
import java.util.Set;

public class CapturedLogic {

	private final Set<CapturedLogicItem>	setLogic = new HashSet<>();
	private final Set<CicsTransaction>		setServices = new HashSet<>();
	private final VertexTriple				triple;

	public CapturedLogic(VertexTriple triple) {
		super();
		this.triple = triple;
	}

	public VertexTriple getTriple() {
		return triple;
	}

	public void addLogic(LogicType type, String lhs, String rhs) {
		// CapturedLogicItem does not override equals, so each call adds a new element even when
		// the arguments are equal.
		setLogic.add(new CapturedLogicItem(type,lhs,rhs));
	}

	public Set<CicsTransaction> getSetServices() {
		return setServices;
	}

	public Set<CapturedLogicItem> getCapturedLogicItem() {
		return setLogic;
	}

	public void addService(CicsTransaction cicsTransaction) {
		// A null transaction is rejected at once instead of being put into the set.
		if(cicsTransaction==null) {
			throw new RuntimeException("cicsTransaction MAY NOT BE NULL!");
		}
		setServices.add(cicsTransaction);
	}

}
