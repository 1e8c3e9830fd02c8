/*
 * Composite Pattern that keeps its child patterns in insertion order and runs them on one graph as
 * its PatternBehaviour dictates.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Graph;

import java.util.ArrayList;
import java.util.List;

public class PatternRunner  extends PatternImpl implements Pattern{
	
	private final List<Pattern> _list = new ArrayList<Pattern>();


	public PatternRunner(PatternBehaviour patternBehaviour) {
		super(patternBehaviour);
	}

	public void addPattern(Pattern pattern) {
		_list.add(pattern);
		
	}

	@Override
	public boolean execute(Graph graph) {
		boolean result = false;
		// Each child runs once, and the result is true if any of them changed the graph.
		if (hasPatternBehaviour(PatternBehaviour.PROCESS_ONCE)) {
			result = false;
			for (Pattern pattern : _list) {
				result |= pattern.execute(graph);
			}
		} else if (hasPatternBehaviour(PatternBehaviour.REPEAT_UNTIL_NO_CHANGE)) {
			// Each child repeats until it reports no change, and the whole list is rerun until a
			// full pass changes nothing; the loop only ends with result false.
			result = false;
			//Bis keine änderung mehr möglich ist
			do {
				result = false;
				for(Pattern pattern : _list) {
					boolean localResult = false;
					do{
						//jedes Muster so lang bis keine Änderung mehr möglich ist:
						localResult = pattern.execute (graph);
						result |= localResult;
					} while(localResult == true);
				}
			} while(result == true);
		}
		return result;
	}

}
