/*
 * Static wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * before it is logged.
 */
package app.answer;

import android.util.Log;

/** The app's log, at two levels. */
public class Logger {
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void error(String tag, Throwable t) { Log.e(tag, "error", t); }
    public static void error(Throwable t) { error("app", t); }
}
