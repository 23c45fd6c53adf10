package com.selnorio.utils;

/**
 * Prints the library's debug messages while <code>debug</code> is on.
 */
public class AtDebug
{
    /**
     * Turns the debug messages on; off by default.
     */
    public static boolean debug = false;

    public static void debug(String message)
    {
        if(debug)
        {
            // Messages go to standard error, apart from the program's normal output.
            System.err.println(message);
        }
    }

    public static void debug(Throwable t)
    {
        if(debug)
        {
            t.printStackTrace();
        }
    }
}
