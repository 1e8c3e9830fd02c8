/*
 * Checks that ReportIsolationResults writes an HTML report to the input's output path. Each
 * cluster gets a heading, and each member gets a table row of name, modifier, designation and
 * methods; a target that belongs to no cluster is not listed.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

class ReportIsolationResultsTest
{
    @Test
    void listsEachClusterWithItsMembers(@TempDir Path root) throws Exception
    {
        write(root.resolve("end/a.rdf"), rdf(
                "<g:Cluster rdf:about='Cluster.PK-SERVICE'><g:cluster-contains rdf:resource='TransferTarget.MAIN'/></g:Cluster>"
                + "<g:Cluster rdf:about='Cluster.MAIN-UI'><g:cluster-contains rdf:resource='CompoundType.Page'/></g:Cluster>"
                + "<g:TransferTarget rdf:about='TransferTarget.MAIN'><g:modifier>public</g:modifier>"
                + "<g:designation>PK-SERVICE</g:designation><g:methods>TransferTarget.SUB</g:methods></g:TransferTarget>"
                + "<g:TransferTarget rdf:about='TransferTarget.LOOSE'/>"));
        run(ReportIsolationResults.class, root, "end/a.rdf");
        // Carriage returns are removed so the multi-line check works with either line ending.
        String html = Files.readString(root.resolve("out/end/a.rdf")).replace("\r", "");
        assertTrue(html.contains("<h2>PK-SERVICE</h2>"), html);
        // The four cells come in the order name, modifier, designation, methods, each on its own
        // line.
        assertTrue(html.contains("<td>TransferTarget.MAIN</td>\n<td>public</td>\n<td>PK-SERVICE</td>\n<td>TransferTarget.SUB</td>"), html);
        // CompoundType.Page is not described in the file, yet it still gets a row with its name.
        assertTrue(html.contains("<h2>MAIN-UI</h2>") && html.contains("<td>CompoundType.Page</td>"), html);
        // LOOSE belongs to no cluster, so it must not appear anywhere in the report.
        assertFalse(html.contains("LOOSE"), html);
    }
}
