// Stand-in for the framework's SummaryContainer: the improvement statistics kept per class.
package com.midadex.framework.statics;

import com.midadex.framework.log.CoreLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryContainer
{
    private static final Map<Class<?>, SummaryContainer> _instances = new HashMap<>();
    private final List<ImprovementStatistic> _statistics = new ArrayList<>();

    public static synchronized SummaryContainer getInstance(Class<?> owner)
    {
        return _instances.computeIfAbsent(owner, c -> new SummaryContainer());
    }

    /** Keeps the statistic and logs it. */
    public synchronized void add(ImprovementStatistic statistic)
    {
        _statistics.add(statistic);
        CoreLogger.info("Improvement " + statistic);
    }
}
