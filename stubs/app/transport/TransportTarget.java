// Stand-in for the transport library's transport context: a backend and a priority.
package app.transport;

public final class TransportTarget {
    public final String backendName;
    public final int priority;

    public TransportTarget(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
