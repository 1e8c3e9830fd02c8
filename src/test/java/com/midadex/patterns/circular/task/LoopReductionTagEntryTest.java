/*
 * Checks that LoopReductionTagEntry adds an EXTERNALTRANSFERTARGET for the TransferTarget marked
 * entry and links it by an accesses edge. No external target is made for the one marked exit.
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class LoopReductionTagEntryTest
{
    @Test
    void entryMarkedTargetsGetAnExternalTarget(@TempDir Path root) throws Exception
    {
        // The input lives in a subfolder, so the output is expected at the same relative path
        // under out.
        write(root.resolve("m/g.rdf"), rdf(
                "<g:TransferTarget rdf:about='TransferTarget.START'><g:marked>entry</g:marked><g:calls rdf:resource='TransferTarget.WORK'/></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.WORK'><g:marked>exit</g:marked></g:TransferTarget>"));
        run(LoopReductionTagEntry.class, root, "m/g.rdf");
        Graph result = loadGraph(root.resolve("out/m/g.rdf"));
        assertEquals(result.findVertex(OntClass.TRANSFERTARGET, "START"),
                result.findVertex(OntClass.EXTERNALTRANSFERTARGET, "START").getFirstVertex(OntProperty.ACCESSES));
        assertNull(result.findVertex(OntClass.EXTERNALTRANSFERTARGET, "WORK"));
        // The graph holds START, WORK and the one external target, three vertices in all.
        assertEquals(3, result.getSize());
    }
}
