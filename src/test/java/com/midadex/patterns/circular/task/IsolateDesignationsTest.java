/*
 * Checks that IsolateDesignations builds one BUSINESSMEDIATOR vertex per designation value and
 * moves calls onto it. For a designation whose target has a lone caller, it records that chain of
 * lone callers as the mediator's grouping. Existing clusters are not carried into the output.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class IsolateDesignationsTest
{
    @Test
    void oneMediatorPerDesignationAndSingleCallersRolledUp(@TempDir Path root) throws Exception
    {
        // PAY has two callers and stays; TAX's lone caller C (reached MAIN -> point -> B -> C) rolls up to MAIN.
        write(root.resolve("g.rdf"), rdf(
                "<g:Cluster rdf:about='Cluster.OLD'><g:cluster-contains rdf:resource='TransferTarget.MAIN'/></g:Cluster>"
                + "<g:TransferTarget rdf:about='TransferTarget.MAIN'><g:calls rdf:resource='TransferTarget.A'/>"
                + "<g:calls rdf:resource='TransferTarget.X'/><g:uses rdf:resource='TransferPoint.MAIN.20'/></g:TransferTarget>"
                + "<g:TransferPoint rdf:about='TransferPoint.MAIN.20'><g:calls rdf:resource='TransferTarget.B'/></g:TransferPoint>"
                + "<g:TransferTarget rdf:about='TransferTarget.A'><g:designation>PAY</g:designation></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.X'><g:designation>PAY</g:designation></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.B'><g:calls rdf:resource='TransferTarget.C'/></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.C'><g:designation>TAX</g:designation></g:TransferTarget>"));
        run(IsolateDesignations.class, root, "g.rdf");
        Graph result = loadGraph(root.resolve("out/g.rdf"));
        // A and X both carry PAY, so they share one mediator; C alone carries TAX.
        Vertex pay = result.findVertex(OntClass.BUSINESSMEDIATOR, "PAY");
        Vertex tax = result.findVertex(OntClass.BUSINESSMEDIATOR, "TAX");
        // PAY has two callers and therefore stays a shared mediator.
        assertEquals(2, pay.getEdgeCount(OntProperty.CALLED_BY));
        // The designated target X now has the PAY mediator as its first callee.
        assertEquals(pay, result.findVertex(OntClass.TRANSFERTARGET, "X").getFirstVertex(OntProperty.CALLS));
        // The grouping walks up from C: first to its lone caller B, then, through the point
        // MAIN.20, to MAIN. The point itself is not listed, and the order runs from the designated
        // target outward.
        assertArrayEquals(new String[] {"TransferTarget.C", "TransferTarget.B", "TransferTarget.MAIN"},
                tax.getPropertyArray(VertexProperty.GROUPING));
        // The OLD cluster is dropped, and exactly four vertices make up the output.
        assertNull(result.findVertex(OntClass.CLUSTER, "OLD"));
        assertEquals(4, result.getSize());
    }
}
