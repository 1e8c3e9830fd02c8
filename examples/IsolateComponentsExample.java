import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.ast.ASTAnnotator;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.patterns.circular.pattern.IsolateComponents2;
import com.midadex.patterns.circular.task.UtilityFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The caller's part for IsolateComponents2: isolates the module named after the AST file against
 * the system graph and writes start/, end/ and start-clustered/<module>.rdf below the output folder.
 *   java -cp target/classes:<class path> examples/IsolateComponentsExample.java <system.rdf> <module.xml> <output folder>
 */
public class IsolateComponentsExample
{
    public static void main(String[] args) throws Exception
    {
        Graph system = new Graph();
        try (InputStream stream = new FileInputStream(args[0]))
        {
            new VertexLoader(system).loadContent(stream);
        }
        ASTDocument ast;
        try (InputStream stream = new FileInputStream(args[1]))
        {
            ast = new ASTDocument(stream);
        }
        String name = FileUtilities.removeExtension(new File(args[1]).getName());
        new IsolateComponents2(system, ast, name, UtilityFunctions.getUtilityFunctionList(), new ASTAnnotator())
                .isolate(writer(args[2], "start", name), writer(args[2], "end", name), writer(args[2], "start-clustered", name));
    }

    private static PrintWriter writer(String folder, String kind, String name) throws Exception
    {
        File file = new File(folder, kind + "/" + name + ".rdf");
        file.getAbsoluteFile().getParentFile().mkdirs();
        return new PrintWriter(file, "UTF-8");
    }
}
