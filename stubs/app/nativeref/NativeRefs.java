// Stand-in for a native reference table: hands out nonzero ids for objects and frees them in release.
package app.nativeref;

import java.util.HashMap;
import java.util.Map;

public final class NativeRefs {
    private static final Map<Long, Object> REFS = new HashMap<>();
    private static long lastRef;

    private NativeRefs() {
    }

    public static synchronized long hold(Object object) {
        REFS.put(++lastRef, object);
        return lastRef;
    }

    public static synchronized void release(long ref) {
        REFS.remove(ref);
    }
}
