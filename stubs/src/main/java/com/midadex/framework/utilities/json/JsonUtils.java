// Stand-in for the framework's JsonUtils: finds the CICS description beside an input.
package com.midadex.framework.utilities.json;

import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.utilities.FileUtilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class JsonUtils
{
    /** The text of the file beside the input with the extension .json, or null when there is none. */
    public static String getCicsJson(IAdapterInput input, IEnvironment environment) throws IOException
    {
        Path path = Path.of(FileUtilities.removeExtension(input.getFullPath()) + ".json");
        return Files.isRegularFile(path) ? Files.readString(path, StandardCharsets.UTF_8) : null;
    }
}
