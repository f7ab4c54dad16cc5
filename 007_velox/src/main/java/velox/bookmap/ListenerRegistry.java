package velox.bookmap;

import java.util.Collection;
import java.util.HashMap;

/**
 * Event sources keyed by name, together with a shared sink
 */
public final class ListenerRegistry {
	public HashMap<String, AbstractEventSource> handlers = new HashMap<String, AbstractEventSource>();
	public final BookSink listener;
	/**
	 * Static, so every registry shares it; starts at 1.
	 */
	public static int nextId = 1;
	//
	public ListenerRegistry(BookSink listener) {
		this.listener = listener;
	}

	/**
	 * Announces the instrument to the sink, then starts a random order flow on its own book,
	 * pausing nextId milliseconds between actions.
	 */
	public AbstractEventSource put(String name) {
		Instrument config = new Instrument();
		config.symbol = name;
		listener.onRange(name, config.tickSize, config.priceScale);
		AbstractEventSource handler = new RandomOrderFlow(new DepthAggregator(config, listener), nextId);
		handlers.put(name, handler);
		handler.start3();
		return handler;
	}

	public AbstractEventSource remove(String name) {
		return handlers.remove(name);
	}

	public Collection<AbstractEventSource> values() {
		return handlers.values();
	}
}
