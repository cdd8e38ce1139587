// Stand-in for a wakeful intent helper: start holds a partial wake lock for an intent, complete releases it.
package app.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public final class WakeIntents {
    private static final String EXTRA_WAKE_LOCK_ID = "app.service.wakelockid";
    private static final Map<Integer, PowerManager.WakeLock> HELD = new HashMap<>();
    private static int lastId;

    private WakeIntents() {
    }

    public static synchronized Intent start(Context context, Intent intent) {
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:wakeful");
        wakeLock.acquire(60_000L);
        HELD.put(++lastId, wakeLock);
        return intent.putExtra(EXTRA_WAKE_LOCK_ID, lastId);
    }

    public static synchronized boolean complete(Intent intent) {
        PowerManager.WakeLock wakeLock = HELD.remove(intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0));
        if (wakeLock == null) {
            return false;
        }
        wakeLock.release();
        return true;
    }
}
