/*
 * Holds the data captured for one case: the state recorded for each conditional text, the CICS
 * transactions seen per name, and the perform calls per name keyed by a short name. Each
 * conditional is also registered with the owning CapturedCases, so the shared column list grows as
 * cases record conditions. Lookups that find nothing return "-" or an empty map rather than
 * failing.
 */
package com.midadex.patterns.testing;

import com.midadex.framework.code.CicsTransaction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class CapturedCase {

	private final CapturedCases	capturedCases;
	private final Map<String, String>			map		= new HashMap<>();

	private final Map<String, Set<CicsTransaction>>					mapCics	= new HashMap<>();
	private final Map<String, SortedMap<String, String>>			mapCalls= new HashMap<>();

	public CapturedCase(CapturedCases capturedCases) {
		this.capturedCases = capturedCases;
	}

	/**
	 * Creates the per-name set on first use; the set drops a repeat transaction.
	 */
	public void addService(CicsTransaction cicsTransaction, String name) {
		if(!mapCics.containsKey(name)) {
			mapCics.put(name, new HashSet<>());
		}
		mapCics.get(name).add(cicsTransaction);
	}

	public void addConditional(String text, String state) {
		capturedCases.addConditionalText(text);
		map.put(text,state);
	}

	/**
	 * Returns "-" both when the condition was never recorded and when it was recorded with a null
	 * state.
	 */
	public String getState(String nameCondition) {

		if(map.containsKey(nameCondition)) {
			String string = map.get(nameCondition);
			if(string==null) {
				return "-";
			}
			return string;
		}

		return "-";
	}

	/**
	 * Returns null for a name that was never passed to addService.
	 */
	public Set<CicsTransaction> getCicsTransactions(String name) {
		return mapCics.get(name);
	}

	public void addCall(String perform, String name, String shortName) {

		if(!mapCalls.containsKey(name)) {
			mapCalls.put(name, new TreeMap<>());
		}
		// The first perform recorded for a short name wins, and later ones with the same short
		// name are ignored.
		if(!mapCalls.get(name).containsKey(shortName)) {
			mapCalls.get(name).put(shortName,perform);
		}
	}

	public SortedMap<String, String> getPerformCalls(String name) {
		if(mapCalls.containsKey(name)) {
			return mapCalls.get(name);
		}
		// The empty map returned here is not stored, so adding to it has no effect on this case.
		return new TreeMap<>();
	}
}
