/*
 * Checks that EdgeReduction keeps removing TransferTargets that lack a caller or a callee, round
 * after round, until only the A-B call cycle is left. Removing one target can strip another of its
 * caller or callee, so a single pass would not be enough.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class EdgeReductionTest
{
    @Test
    void dropsTargetsWithoutCallerOrCalleeUntilOnlyTheLoopIsLeft(@TempDir Path root) throws Exception
    {
        // MAIN has no caller; once it is gone LEAF's only caller is A, but LEAF calls nothing.
        write(root.resolve("g.rdf"), rdf(
                "<g:TransferTarget rdf:about='TransferTarget.MAIN'><g:calls rdf:resource='TransferTarget.A'/></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.A'><g:calls rdf:resource='TransferTarget.B'/><g:calls rdf:resource='TransferTarget.LEAF'/></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.B'><g:calls rdf:resource='TransferTarget.A'/></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.LEAF'/>"));
        // The output is read back from the same relative path under out.
        run(EdgeReduction.class, root, "g.rdf");
        Graph result = loadGraph(root.resolve("out/g.rdf"));
        // Both ends of the chain are gone. A and B each call, and are called by, the other, so no
        // round can remove them.
        assertNull(result.findVertex(OntClass.TRANSFERTARGET, "MAIN"));
        assertNull(result.findVertex(OntClass.TRANSFERTARGET, "LEAF"));
        assertNotNull(result.findVertex(OntClass.TRANSFERTARGET, "A"));
        assertNotNull(result.findVertex(OntClass.TRANSFERTARGET, "B"));
    }
}
