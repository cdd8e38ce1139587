// Stand-in for Kotlin's closeFinally: closes after a failure without hiding it.
package util;

import java.io.Closeable;

public final class FileUtils {
    private FileUtils() {
    }

    public static void closeWithCause(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
