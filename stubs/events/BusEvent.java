// Stand-in for an event bus event; BackgroundTask does not keep it.
package events;

public final class BusEvent {
}
