/*
 * Collects captured cases by name in sorted name order. It also keeps an ordered list of the
 * distinct conditional texts reported by any case, which serves as the shared column set. Each
 * case gets a back-reference to this object so that its addConditional feeds that list.
 */
package com.midadex.patterns.testing;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class CapturedCases {

	private final SortedMap<String,CapturedCase> map = new TreeMap<>();
	private final List<String>			listConditional = new ArrayList<>();

	public CapturedCases() {

	}

	public CapturedCase addCase(String name) {
		CapturedCase cs = new CapturedCase(this);
		// Adding an existing name replaces the earlier case.
		map.put(name,cs);
		return cs;
	}

	public void addConditionalText(String text) {
		// The linear contains check keeps first-seen order with no duplicates.
		if(!listConditional.contains(text)) {
			listConditional.add(text);
		}
	}

	/**
	 * @return names of the conditionals
	 */
	public List<String> getNames() {
		return listConditional;
	}

	public Set<String> getCases() {
		return map.keySet();
	}

	/**
	 *
	 * @param caseName identifies the callpath (ie Path_<nn>.graphml source identifier)
	 * @param nameCondition identifies the conditional
	 */
	public String getCaseState(String caseName, String nameCondition) {
		// The caseName must have been added through addCase, because cs is used without a null
		// check.
		CapturedCase cs = map.get(caseName);
		return cs.getState(nameCondition);
	}

	public CapturedCase getCase(String caseName) {
		return map.get(caseName);
	}


}
