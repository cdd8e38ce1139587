// Stand-in for media_kit's JNI helper: a table that hands out nonzero ids for objects in place of JNI global references.
package com.alexmercerind.mediakitandroidhelper;

import java.util.HashMap;
import java.util.Map;

public final class MediaKitAndroidHelper {
    private static final Map<Long, Object> REFS = new HashMap<>();
    private static long lastRef;

    private MediaKitAndroidHelper() {
    }

    public static synchronized long newGlobalObjectRef(Object object) {
        REFS.put(++lastRef, object);
        return lastRef;
    }

    public static synchronized void deleteGlobalObjectRef(long ref) {
        REFS.remove(ref);
    }

    public static synchronized boolean isHeld(long ref) {
        return REFS.containsKey(ref);
    }
}
