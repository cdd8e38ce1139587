// Stand-in for Kotlin's array helpers: asList, and joinToString with no separator.
package collect;

import java.util.Arrays;
import java.util.List;

import app.functions.Transform;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static List asList(Object[] elements) {
        return Arrays.asList(elements);
    }

    public static String joinToString(byte[] bytes, Transform transform) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(transform.apply(b));
        }
        return builder.toString();
    }
}
