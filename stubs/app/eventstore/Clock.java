// Stand-in for the transport library's clock.
package app.eventstore;

public interface Clock {
    long now();
}
