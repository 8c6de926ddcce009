/*
 * Writes log messages with a level prefix, debug to standard output and warnings and errors to
 * standard error. The quiet flag, set through setQuiet, hides debug and warning output but never
 * errors. forClass returns this same instance, so every class shares one flag.
 */
package common.log;

import common.Logger;

/**  Simple extension of the Logger class which logs to standard
 *   output and standard error.
 */
public class SimpleLogger extends Logger {

    private boolean quiet = false;

    @Override
    public void debug(Object msg) {
        if (!quiet)
        {
            System.out.print("Debug: ");
            System.out.println(msg);
        }
    }

    @Override
    public void error(Object msg) {
        System.err.print("Error: ");
        System.err.println(msg);
    }

    @Override
    public void errorWithCause(Object msg, Throwable cause) {
        System.err.print("Error: ");
        System.err.println(msg);
        // The stack trace is printed to standard error after the message. A null cause throws
        // NullPointerException here.
        cause.printStackTrace();
    }

    @Override
    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    @Override
    public void warn(Object msg) {
        if (!quiet) {
            System.err.print("Warning:  ");
            System.err.println(msg);
        }
    }

    @Override
    public void warnWithCause(Object msg, Throwable cause) {
        if (!quiet) {
            System.err.print("Warning:  ");
            System.err.println(msg);
            cause.printStackTrace();
        }
    }

    /**  No sub-logging.
     */
    @Override
    protected Logger forClass(Class cl) {
        return this;
    }

}
