package velox.bookmap;

/**
 * Receives the bus events of type T it was subscribed for.
 */
public interface EventHandler<T> {
	void handle(T event);
}
