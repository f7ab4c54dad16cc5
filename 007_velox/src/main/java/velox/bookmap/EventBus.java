package velox.bookmap;

/**
 * Delivers published events to the handlers subscribed for their class.
 */
public interface EventBus {
	void publish(BusEvent event);

	Subscription2 subscribe(EventHandler<? extends BusEvent> handler, boolean disableAutoWrap);
}
