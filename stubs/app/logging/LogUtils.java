// Stand-in for the transport library's logging helpers.
package app.logging;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static String tag(String name) {
        // Returns the name unchanged, whereas the transport library adds a prefix to its tags.
        return name;
    }

    public static void error(String name, String message, Throwable error) {
        Log.e(tag(name), message, error);
    }

    public static void debug(String name, String format, Object arg) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
