import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.patterns.circular.driver.loops.OptimizedLoopReduction;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The caller's part for OptimizedLoopReduction: runs the whole loop-reduction sequence over one
 * graph, whose module is named after the file, and writes the reduced graph to
 * <output folder>/<input file name>. The count reductions go to the console.
 *   java -cp target/classes:<class path> examples/OptimizedLoopReductionExample.java <graph.rdf> <output folder>
 */
public class OptimizedLoopReductionExample
{
    public static void main(String[] args) throws Exception
    {
        File input = new File(args[0]);
        Graph graph = new Graph();
        try (InputStream stream = new FileInputStream(input))
        {
            new VertexLoader(graph).loadContent(stream);
        }
        String fileName = FileUtilities.removeExtension(input.getName());
        new OptimizedLoopReduction(graph, fileName).processPatterns(fileName);
        File output = new File(args[1], input.getName());
        output.getAbsoluteFile().getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(output, "UTF-8"))
        {
            graph.toRDF(writer);
        }
    }
}
