// Stand-in for a tracing flag holder; BackgroundTask reads it and ignores it.
package tracing;

public final class TraceFlags {
    public static int flags;

    private TraceFlags() {
    }
}
