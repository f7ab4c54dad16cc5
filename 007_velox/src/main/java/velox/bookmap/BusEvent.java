package velox.bookmap;

/**
 * An event carried by the EventBus.
 */
public interface BusEvent {
}
