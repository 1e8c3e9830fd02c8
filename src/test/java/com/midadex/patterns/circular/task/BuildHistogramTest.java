/*
 * Checks that BuildHistogram, run once over two RDF inputs, counts TransferTarget names across
 * both files and writes the counts only into the output of the last input. Names are folded to
 * lower case before counting.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

class BuildHistogramTest
{
    @Test
    void finaleWritesCountsOverAllInputsIntoTheLastOutput(@TempDir Path root) throws Exception
    {
        // The counts live for the whole JVM, so the names are this test's own.
        write(root.resolve("a.rdf"), rdf("<g:TransferTarget rdf:about='TransferTarget.HMAIN'/>"
                + "<g:TransferTarget rdf:about='TransferTarget.HINIT'/>"));
        write(root.resolve("b.rdf"), rdf("<g:TransferTarget rdf:about='TransferTarget.hMain'/>"
                + "<g:TransferPoint rdf:about='TransferPoint.HPOINT'/>"));
        run(BuildHistogram.class, root, "a.rdf", "b.rdf");
        List<String> rows = Files.readAllLines(root.resolve("out/b.rdf"));
        // HMAIN and hMain fold into one row counted twice, and the TransferPoint HPOINT yields no
        // row. Only rows starting with h are compared, so any other rows in the file cannot change
        // the result, but their order must match.
        assertEquals(List.of("hinit, 1", "hmain, 2"), rows.stream().filter(row -> row.startsWith("h")).toList());
        // No output exists for the first input, which shows the counts are written once, at the
        // end.
        assertFalse(Files.exists(root.resolve("out/a.rdf")));
    }
}
