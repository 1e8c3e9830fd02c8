/*
 * Checks the Sprawlify task on a small call graph. The same RDF text is loaded into a memory graph
 * named sprawl-in and also written to g.rdf. The task then runs with sprawl-in as the input field
 * and sprawl-out as the output field, and the graph registered as sprawl-out is inspected. The
 * asserts fix three outcomes: Cluster vertices are not copied, vertices the walk never reaches are
 * not copied, and LOG, called from both MAIN and LOOP, keeps only the call from LOOP.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

class SprawlifyTest
{
    @Test
    void copiesWhatTheWalkReachesWithOneLinkPerTargetAndNoClusters(@TempDir Path root) throws Exception
    {
        // The cluster comes first, so the walk starts at MAIN; MAIN -> LOG is dropped as LOG is
        // already linked from LOOP, and NOBODY is not reached.
        String input = rdf("<g:Cluster rdf:about='Cluster.C-1'><g:cluster-contains rdf:resource='TransferTarget.LOOP'/></g:Cluster>"
                + "<g:TransferTarget rdf:about='TransferTarget.MAIN'><g:calls rdf:resource='TransferTarget.LOOP'/><g:calls rdf:resource='TransferTarget.LOG'/></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.LOOP'><g:calls rdf:resource='TransferTarget.LOG'/></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.LOG'/><g:TransferTarget rdf:about='TransferTarget.NOBODY'/>");
        // Creates the graph under the name sprawl-in, the same name the run below passes as
        // vertex-field-in.
        new VertexLoader(VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "sprawl-in"))
                .loadContent(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        write(root.resolve("g.rdf"), input);
        run(Sprawlify.class, root, "vertex-field-in=sprawl-in", "vertex-field-out=sprawl-out", "g.rdf");

        Graph out = GraphContainer.getInstance().getGraph("sprawl-out");
        // The three are MAIN, LOOP and LOG; the asserts below check that C-1 and NOBODY are
        // absent.
        assertEquals(3, out.getSize());
        assertNull(out.findVertex(OntClass.CLUSTER, "C-1"));
        assertNull(out.findVertex(OntClass.TRANSFERTARGET, "NOBODY"));
        // Each edge prints as type->target, so this array text shows that MAIN has exactly one
        // CALLS edge, and it goes to LOOP.
        assertEquals("[CALLS->TransferTarget.LOOP]", Arrays.toString(
                out.findVertex(OntClass.TRANSFERTARGET, "MAIN").getEdges(OntProperty.CALLS)));
        assertEquals("[CALLS->TransferTarget.LOG]", Arrays.toString(
                out.findVertex(OntClass.TRANSFERTARGET, "LOOP").getEdges(OntProperty.CALLS)));
    }
}
