// Stand-in for the framework's ProjectEnvironmentSettings: where the project's files are.
package com.midadex.framework.runtime;

public class ProjectEnvironmentSettings
{
    private static final ProjectEnvironmentSettings _runTime = new ProjectEnvironmentSettings();

    public static ProjectEnvironmentSettings getRunTime()
    {
        return _runTime;
    }

    /** The system property midadex.root, else the variable MIDADEX_ROOT, else the working directory. */
    public String getRootPathEnv()
    {
        String root = System.getProperty("midadex.root", System.getenv("MIDADEX_ROOT"));
        return root != null ? root : System.getProperty("user.dir");
    }
}
