package com.midadex.patterns.circular.pattern;

import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Graph;

/**
 * Describes the interface required by a pattern.
 */
public interface Pattern
{
	/**
	 * Tells how the pattern will be run. If the pattern runs until there are no changes, you want it repeated. If it runs
	 * once you don't want repeats.
	 * 
	 * @param	behaviour
	 *				A description of the behavior.
	 * @return	Returns <b>true</b> if the behaviour is the current behaviour. <b>false</b> if otherwise.
	 */
	boolean hasPatternBehaviour(PatternBehaviour behaviour);

	/**
	 * Executes the pattern against the provided graph.
	 * 
	 * @param	graph
	 *				The graph to be manipulated, an in-memory image of the abstract syntax tree
	 * @return	Returns <b>true</b> if the graph was changed by this pattern. <b>false</b> if otherwise.
	 */
	boolean execute(Graph graph);
}
