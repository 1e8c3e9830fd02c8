/*
 * Loop-reduction task that runs only the GeneralCircularReferenceFinder pattern and counts edges
 * between nodes by calls.
 */
package com.midadex.patterns.circular.task;

import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.loops.GeneralCircularReferenceFinder;

public class GeneralLoopIdentification extends LoopReductionBase
{
    /**************************************************************************
     * Constructor.                                                           *
     *************************************************************************/
    public GeneralLoopIdentification()
    {
        super(new LoopReductionPattern[] {new GeneralCircularReferenceFinder()});
    }

    /**************************************************************************
     * Return the method to be used for counting edges between nodes.         *
     *************************************************************************/
    @Override
    CountMethod getCountMethod()
    {
        // Edges between nodes are counted by CALLS, the same as FindUnusedCode.
        return CountMethod.CALLS;
    }
}
