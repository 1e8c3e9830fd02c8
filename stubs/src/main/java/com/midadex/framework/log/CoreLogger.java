// Stand-in for the framework's CoreLogger: writes the log to the console.
package com.midadex.framework.log;

public class CoreLogger
{
    public static void println(Object message)
    {
        System.out.println(message);
    }

    public static void info(String message)
    {
        System.out.println("INFO: " + message);
    }

    public static void warning(String message)
    {
        System.out.println("WARNING: " + message);
    }

    public static void error(String message)
    {
        System.err.println("ERROR: " + message);
    }

    public static void captureException(Exception exception)
    {
        error(exception.toString());
        exception.printStackTrace();
    }
}
