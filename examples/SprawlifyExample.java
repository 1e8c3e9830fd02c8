import com.midadex.framework.runtime.TaskRunner;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The host's part for Sprawlify: puts the input graph into GraphContainer as "in", runs the task
 * through the runner and writes the graph "out" it filled to <output folder>/<input file name>.
 *   java -cp target/classes:<class path> examples/SprawlifyExample.java <input.rdf> <output folder>
 */
public class SprawlifyExample
{
    public static void main(String[] args) throws Exception
    {
        File input = new File(args[0]).getAbsoluteFile();
        try (InputStream stream = new FileInputStream(input))
        {
            new VertexLoader(VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "in"))
                    .loadContent(stream);
        }
        TaskRunner.run(new String[] { "com.midadex.patterns.circular.task.Sprawlify", "vertex-field-in=in",
                "vertex-field-out=out", input.getParent(), args[1], input.getName() });
        File output = new File(args[1], input.getName());
        output.getAbsoluteFile().getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(output, "UTF-8"))
        {
            GraphContainer.getInstance().getGraph("out").toRDF(writer);
        }
    }
}
