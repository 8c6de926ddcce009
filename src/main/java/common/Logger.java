package common;

/**
 * A logger the spreadsheet code writes through; common.log.SimpleLogger is the one in use.
 */
public abstract class Logger {

    public abstract void debug(Object msg);

    public abstract void error(Object msg);

    public abstract void errorWithCause(Object msg, Throwable cause);

    public abstract void warn(Object msg);

    public abstract void warnWithCause(Object msg, Throwable cause);

    /**
     * Quiet loggers drop debug lines and warnings.
     */
    public abstract void setQuiet(boolean quiet);

    /**
     * The logger for one class.
     */
    protected abstract Logger forClass(Class cl);
}
