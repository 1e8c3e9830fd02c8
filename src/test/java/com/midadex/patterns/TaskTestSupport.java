package com.midadex.patterns;

import com.midadex.framework.runtime.TaskRunner;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks the way the host does, through TaskRunner, on files written into a folder.
 */
public final class TaskTestSupport
{
    private TaskTestSupport()
    {
    }

    /** The RDF/XML document holding the given g: nodes. */
    public static String rdf(String nodes)
    {
        return "<rdf:RDF xmlns:rdf=\"" + Graph.RDF_NAMESPACE + "\" xmlns:g=\"" + Graph.NAMESPACE + "\">" + nodes + "</rdf:RDF>";
    }

    public static Path write(Path file, String content) throws Exception
    {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }

    /**
     * Runs the task class over the files below root with TaskRunner, writing into root/out, and
     * returns what was logged. Arguments holding '=' are parameters.
     */
    public static String run(Class<?> task, Path root, String... arguments) throws Exception
    {
        List<String> args = new ArrayList<>(List.of(task.getName()));
        List<String> files = new ArrayList<>();
        for (String argument : arguments)
        {
            (argument.contains("=") ? args : files).add(argument);
        }
        args.add(root.toString());
        args.add(root.resolve("out").toString());
        args.addAll(files);
        return captureLog(() -> TaskRunner.run(args.toArray(new String[0])));
    }

    /** Work that may throw, run by captureLog. */
    public interface Action
    {
        void run() throws Exception;
    }

    /** Runs the action and returns what it wrote to the console. */
    public static String captureLog(Action action) throws Exception
    {
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try
        {
            action.run();
        }
        finally
        {
            System.setOut(console);
        }
        return log.toString();
    }

    public static Graph loadGraph(Path file) throws Exception
    {
        Graph graph = new Graph();
        try (InputStream stream = Files.newInputStream(file))
        {
            new VertexLoader(graph).loadContent(stream);
        }
        return graph;
    }
}
