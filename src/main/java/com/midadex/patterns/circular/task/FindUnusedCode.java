/*
 * Loop-reduction task that runs only the UnusedCodeReduction pattern and counts edges between
 * nodes by calls.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.UnusedCodeReduction;

public class FindUnusedCode extends LoopReductionBase
{
    /**************************************************************************
     * Constructor.                                                           *
     *************************************************************************/
    public FindUnusedCode()
    {
        super(new LoopReductionPattern[] {new UnusedCodeReduction()});
    }

    /**************************************************************************
     * Return the method to be used for counting edges between nodes.         *
     *************************************************************************/
    @Override
    CountMethod getCountMethod()
    {
        // Edges between nodes are counted by CALLS.
        return CountMethod.CALLS;
    }
}
