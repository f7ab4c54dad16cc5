package velox.bookmap;

/**
 * A handler's registration with the EventBus.
 */
public interface Subscription2 {
	void unsubscribe();
}
