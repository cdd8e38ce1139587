// Stand-in for the transport library's start-up work: the event store and the upload scheduler.
package app.service;

public final class WorkInitializer {
    public final Object store;
    public final Object scheduler;

    public WorkInitializer(Object store, Object scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
