// Stand-in for a native reference table: nothing here makes native references, so release has none to free.
package app.nativeref;

public final class NativeRefs {
    private NativeRefs() {
    }

    public static void release(long ref) {
    }
}
