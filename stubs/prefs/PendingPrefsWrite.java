// Stand-in for a queue of strings kept in SharedPreferences under one key.
package prefs;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

public final class PendingPrefsWrite {
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;
    public final ArrayDeque<String> queue = new ArrayDeque<>();

    public PendingPrefsWrite(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}
