/*
 * Checks that RemoveDependency drops the command-line variable matching the input's folder, then
 * drops the variables that depend only on what was removed. Variables with another source are
 * kept.
 */
package com.midadex.patterns.circular.task;

import static com.midadex.patterns.TaskTestSupport.loadGraph;
import static com.midadex.patterns.TaskTestSupport.rdf;
import static com.midadex.patterns.TaskTestSupport.run;
import static com.midadex.patterns.TaskTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class RemoveDependencyTest
{
    @Test
    void removesTheFoldersCommandLineVariableAndWhatHangsOnlyOnIt(@TempDir Path root) throws Exception
    {
        // The folder is pay: CMDLINE_PAY goes, then TOTAL and REPORT; RATE also hangs on INPUT.
        write(root.resolve("sys/pay/g.rdf"), rdf(
                "<g:Variable rdf:about='Variable.CMDLINE_PAY'/><g:Variable rdf:about='Variable.CMDLINE_G'/>"
                + "<g:Variable rdf:about='Variable.TOTAL'><g:depends-on rdf:resource='Variable.CMDLINE_PAY'/></g:Variable>"
                + "<g:Variable rdf:about='Variable.REPORT'><g:depends-on rdf:resource='Variable.TOTAL'/></g:Variable>"
                + "<g:Variable rdf:about='Variable.RATE'><g:depends-on rdf:resource='Variable.CMDLINE_PAY'/>"
                + "<g:depends-on rdf:resource='Variable.INPUT'/></g:Variable><g:Variable rdf:about='Variable.INPUT'/>"));
        // The input is placed under sys/pay, and that path is what selects CMDLINE_PAY. CMDLINE_G
        // is not removed.
        run(RemoveDependency.class, root, "sys/pay/g.rdf");
        Graph result = loadGraph(root.resolve("out/sys/pay/g.rdf"));
        assertNotNull(result.findVertex(OntClass.VARIABLE, "RATE"));
        assertNotNull(result.findVertex(OntClass.VARIABLE, "INPUT"));
        assertNotNull(result.findVertex(OntClass.VARIABLE, "CMDLINE_G"));
        // Three vertices survive: RATE, INPUT and CMDLINE_G. RATE still depends on INPUT, so
        // losing one of its sources is not enough to remove it.
        assertEquals(3, result.getSize());
    }
}
