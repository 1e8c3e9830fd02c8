/*
 * Runs a fixed sequence of loop-reduction stages over one shared graph and records how much each
 * stage lowers a loop count. The single-argument processPatterns calls the three-argument overload
 * once per stage. That overload builds a LoopProcessor to measure the count, applies the stage's
 * patterns repeatedly until the count stops changing, and then adds an ImprovementStatistic to the
 * summary container held under LoopReductionBase. Because the graph is changed in place, each
 * stage starts from whatever the earlier stages left.
 */
package com.midadex.patterns.circular.driver.loops;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.statics.ImprovementStatistic;
import com.midadex.framework.statics.SummaryContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.patterns.circular.enumerations.CountMethod;
import com.midadex.patterns.circular.loops.LoopProcessor;
import com.midadex.patterns.circular.loops.LoopReductionPattern;
import com.midadex.patterns.circular.pattern.linear.EdgeLoopReduction;
import com.midadex.patterns.circular.pattern.linear.SingleEntryLoopReduction;
import com.midadex.patterns.circular.pattern.loops.ClusterColapseLoopReduction;
import com.midadex.patterns.circular.pattern.loops.ClusterDisconnectLoopReduction;
import com.midadex.patterns.circular.pattern.loops.FinializeLoopReduction;
import com.midadex.patterns.circular.pattern.loops.FragmentLoopReduction;
import com.midadex.patterns.circular.pattern.loops.SelfLoopReduction;
import com.midadex.patterns.circular.pattern.loops.UnusedCodeReduction;
import com.midadex.patterns.circular.task.LoopReductionBase;

@SuppressWarnings("unused")
public class OptimizedLoopReduction
{
    /**
     * Passed only to FragmentLoopReduction in the "Isolate Loops" stage.
     */
    final private static int _MAX_FIELD_SIZE = 200;
    private final Graph _graph;
    private final String _fileName;

    public OptimizedLoopReduction(Graph graph, String fileName)
    {
        _graph = graph;
        _fileName = fileName;
    }

    /**
     * Stage order matters: Edge Analysis and Colpase Groups each run twice, the second time after
     * Isolate Groups has changed the graph. Every stage name string is 14 characters long.
     */
    public void processPatterns(String fileName) throws Exception
    {
        processPatterns("Dead Code     ",
                new LoopReductionPattern[] { new UnusedCodeReduction() }, CountMethod.CALLS);
        processPatterns("Isolate Loops ",
                new LoopReductionPattern[] { new FragmentLoopReduction(_MAX_FIELD_SIZE) },
                        CountMethod.CALLS);
        processPatterns("Edge Analysis ",
                new LoopReductionPattern[] { new EdgeLoopReduction() }, CountMethod.CALLS);
        processPatterns("Single Entry  ",
                new LoopReductionPattern[] { new SingleEntryLoopReduction() }, CountMethod.CALLS);
        // All three patterns run in a single pass per iteration, so the count is checked only
        // after the whole group has run, not after each pattern.
        processPatterns("Single Loops  ", new LoopReductionPattern[] { new EdgeLoopReduction(),
                new SingleEntryLoopReduction(),
                new SelfLoopReduction() }, CountMethod.CALLS);
        // This stage is counted by top-level clusters rather than by CALLS edges, so its
        // improvement is measured in clusters.
        processPatterns("Colpase Groups",
                new LoopReductionPattern[] { new ClusterColapseLoopReduction() },
                        CountMethod.TOP_LEVEL_CLUSTERS);
        processPatterns("Isolate Groups",
            new LoopReductionPattern[] { new ClusterDisconnectLoopReduction() }, CountMethod.CALLS);
        processPatterns("Edge Analysis ", 
                new LoopReductionPattern[] { new EdgeLoopReduction() }, CountMethod.CALLS);
        processPatterns("Colpase Groups",
                new LoopReductionPattern[] { new ClusterColapseLoopReduction() },
                        CountMethod.TOP_LEVEL_CLUSTERS);
        processPatterns("Final Analysis", new LoopReductionPattern[] { new FinializeLoopReduction() },
                CountMethod.CALLS);
    }

    public void processPatterns(String optimizationName,
            LoopReductionPattern[] patterns,
            CountMethod countMethod)
            throws Exception
    {
        SummaryContainer summaryContainer = SummaryContainer
                .getInstance(LoopReductionBase.class);
        LoopProcessor loopProcessor = new LoopProcessor(_graph, countMethod);
        int finalLoopCount = -1;
        int initialLoopCount = -1;
        // startLoopCount is taken before any pass, so the recorded improvement spans every
        // iteration, whereas initialLoopCount is reset at the start of each pass.
        int startLoopCount = loopProcessor.getLoopCount();
        while (true)
        {
            initialLoopCount = loopProcessor.getLoopCount();
            for (LoopReductionPattern pattern : patterns)
            {
                loopProcessor.applyPattern(pattern, _fileName);
            }
            finalLoopCount = loopProcessor.getLoopCount();
            // The loop stops when a full pass leaves the count unchanged, or after one pass for
            // FRAGMENT_TOPOLOGY. No stage here uses that mode, so each one repeats until the count
            // is stable. For example, a count of 40 drops to 30 and is logged, then 30 stays at
            // 30, and 40 to 30 is recorded.
            if ((finalLoopCount == initialLoopCount) || countMethod.processOnce())
            {
                ImprovementStatistic improvement = new ImprovementStatistic(
                        optimizationName);
                improvement.setImprovement(startLoopCount, finalLoopCount, _fileName);
                summaryContainer.add(improvement);
                return;
            }
            // Logged only for passes that changed the count, just before the next pass starts.
            CoreLogger.println("Loop Count Reduction  : " + initialLoopCount + " --> "
                    + finalLoopCount + "\t (" + optimizationName + ")");
        }
    }
}
