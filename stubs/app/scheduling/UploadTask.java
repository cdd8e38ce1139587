// Stand-in for the transport library's upload work: the event store it works on.
package app.scheduling;

public final class UploadTask {
    public final Object store;

    public UploadTask(Object store) {
        this.store = store;
    }
}
