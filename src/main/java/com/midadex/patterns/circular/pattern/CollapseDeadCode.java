/*
 * Deactivates open method vertices that no transfer target calls, and removes their names from a
 * set the caller shares with other patterns.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Set;

public class CollapseDeadCode extends PatternImpl implements Pattern
{
    private final Set<String> _set;

    public CollapseDeadCode(Set<String> set, PatternBehaviour patternBehaviour)
    {
        super(patternBehaviour);
        _set = set;
    }

    /**
     * @param graph the graph to process
     * @return Returns true when modifications are made.
     */
    @Override
    public boolean execute(Graph graph)
    {
        boolean result = false;
        // Only a CALLED_BY edge to a TRANSFERTARGET is tested, so a method called only by other
        // kinds of vertex is still removed.
        for (Vertex vertex : getOpenMethodVertex(graph))
        {
            if (!vertex.hasEdge(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET))
            {
                // Removing the name keeps the shared set in step with the graph for the patterns
                // that run after this one.
                _set.remove(vertex.getName());
                vertex.deactivate();
                result = true;
            }
        }
        return result;
    }
}
