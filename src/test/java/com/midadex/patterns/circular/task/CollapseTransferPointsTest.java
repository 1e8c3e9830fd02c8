/*
 * Checks that CollapseTransferPoints replaces a TransferPoint that sits between two
 * TransferTargets with a direct calls edge. The edge runs from the target that uses the point to
 * the target the point calls, and the point itself is removed.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class CollapseTransferPointsTest
{
    @Test
    void transferPointsBecomeDirectCalls(@TempDir Path root) throws Exception
    {
        // MAIN uses the point MAIN.10, which calls SUB. After the task runs, MAIN should call SUB
        // with no point in between.
        write(root.resolve("g.rdf"), rdf(
                "<g:TransferTarget rdf:about='TransferTarget.MAIN'><g:uses rdf:resource='TransferPoint.MAIN.10'/></g:TransferTarget>"
                + "<g:TransferPoint rdf:about='TransferPoint.MAIN.10'><g:calls rdf:resource='TransferTarget.SUB'/></g:TransferPoint>"
                + "<g:TransferTarget rdf:about='TransferTarget.SUB'/>"));
        run(CollapseTransferPoints.class, root, "g.rdf");
        Graph result = loadGraph(root.resolve("out/g.rdf"));
        Vertex main = result.findVertex(OntClass.TRANSFERTARGET, "MAIN");
        assertNull(result.findVertex(OntClass.TRANSFERPOINT, "MAIN.10"));
        // The first calls edge on MAIN must lead straight to SUB.
        assertEquals(result.findVertex(OntClass.TRANSFERTARGET, "SUB"), main.getFirstVertex(OntProperty.CALLS));
        // Only MAIN and SUB remain, so nothing is added in place of the removed point.
        assertEquals(2, result.getSize());
    }
}
