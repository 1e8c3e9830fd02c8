// Stand-in for the framework's IAdapterOutput: where a task writes for one input.
package com.midadex.framework.core;

import java.io.IOException;
import java.io.PrintWriter;

public interface IAdapterOutput
{
    /** The output named after the input's relative path. */
    PrintWriter getPrintWriter() throws IOException;
    /** An output beside it, directories made as needed. */
    PrintWriter getPrintWriter(String relativeName) throws IOException;
}
