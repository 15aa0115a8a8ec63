package app.db;

import android.util.Log;

/**
 * Log output that is written only while enabled, which the app sets from the manifest's
 * debuggable flag.
 */
public class DebugLog {
    public static boolean enabled = false;

    public static void setDebuggable(boolean debuggable) {
        enabled = debuggable;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
