package velox.bookmap;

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
}
