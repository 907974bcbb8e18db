package app.answer;

import android.util.Log;

/** The app's log; the callers use several names for the same two levels. */
public class Logger {
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { log(tag, msg); }
    public static void debug(String tag, String msg) { log(tag, msg); }
    public static void info(String tag, String msg) { log(tag, msg); }
    public static void i(String tag, String msg) { log(tag, msg); }
    public static void i(String msg) { log("app", msg); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, Throwable t) { Log.e(tag, "error", t); }
    public static void error(Throwable t) { error("app", t); }
    public static void logError(String tag, Throwable t) { error(tag, t); }
    public static void logException(Throwable t) { error("app", t); }
    public static void logException(String tag, Throwable t) { error(tag, t); }
    public static void printException(Throwable t) { error("app", t); }
    public static void printStackTrace(Throwable t) { error("app", t); }
}
