// Stand-in for the host program: runs one task over input files.
//   java com.midadex.framework.runtime.TaskRunner <task class> [name=value ...] <input root> <output folder> <file> ...
// Each file (relative to the input root) is handed to execute with a file input and output; an
// IFrameworkWithFinale gets finale after the last file.
package com.midadex.framework.runtime;

import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.FileAdapterInput;
import com.midadex.framework.core.FileAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.core.IFrameworkWithFinale;
import com.midadex.framework.log.CoreLogger;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TaskRunner
{
    public static void main(String[] args)
    {
        try
        {
            run(args);
        }
        catch (Exception e)
        {
            CoreLogger.error(e.getClass().getSimpleName() + ": " + e.getMessage());
            System.exit(1);
        }
    }

    public static void run(String[] args) throws Exception
    {
        int index = 1;
        Map<String, String> parameters = new HashMap<>();
        for (; index < args.length && args[index].contains("="); index++)
        {
            parameters.put(args[index].substring(0, args[index].indexOf('=')), args[index].substring(args[index].indexOf('=') + 1));
        }
        if (args.length < index + 3)
        {
            throw new IllegalArgumentException("usage: TaskRunner <task class> [name=value ...] <input root> <output folder> <file> ...");
        }
        IFrameworkGraphene task = (IFrameworkGraphene) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        File root = new File(args[index]);
        File outputFolder = new File(args[index + 1]);
        IEnvironment environment = new IEnvironment() {};
        FileAdapterInput input = null;
        FileAdapterOutput output = null;
        for (String name : Arrays.copyOfRange(args, index + 2, args.length))
        {
            File file = new File(name).isAbsolute() ? new File(name) : new File(root, name);
            if (!file.isFile() || !file.canRead())
            {
                throw new IllegalArgumentException("Cannot read the input " + file);
            }
            input = new FileAdapterInput(root, file, parameters);
            output = new FileAdapterOutput(outputFolder, input.getRelativePath());
            try
            {
                task.execute(input, output, environment);
            }
            finally
            {
                output.close();
            }
        }
        if (task instanceof IFrameworkWithFinale finale)
        {
            finale.finale(input, output, environment);
            output.close();
        }
    }
}
