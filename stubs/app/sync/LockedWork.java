// Stand-in for the transport library's critical section: work run under the store's lock.
package app.sync;

public interface LockedWork {
    Object run();
}
