/*
 * Resolves the logger class common.log.SimpleLogger once, during class initialization, and exposes
 * its name as a constant. A failure to load it surfaces as NoClassDefFoundError.
 */
package common.log;

public class LoggerName {

    static Class loggerClass;
    private static Class selectLoggerClass() {
        if(loggerClass != null) {
            return loggerClass;
        }
        try {
            loggerClass = Class.forName("common.log.SimpleLogger");
            return loggerClass;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static final String simpleLoggerClassName = selectLoggerClass().getName();

}
