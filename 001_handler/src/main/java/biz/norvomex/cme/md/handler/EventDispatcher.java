package biz.norvomex.cme.md.handler;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches events to registered handlers; new handlers are also subscribed to the parent source.
 *
 * @param <TSource> type of the event sender
 * @param <TArgs>   type of the event arguments
 */
final class EventDispatcher<TSource, TArgs> implements EventCallback<TSource, TArgs> {

    private static final Logger logger = LoggerFactory.getLogger(LoggedListBase.class);

    /**
     * Event handlers
     */
    private ArrayList<EventCallback<TSource, TArgs>> handlers = new ArrayList<>();

    /**
     * Parent event source
     */
    private EventSource2<TSource, TArgs> parent = null;

    /**
     * Sets parent source
     *
     * @param eventSource the event source
     */
    public final void registerSubscriptionHandler(EventSource2<TSource, TArgs> eventSource) {
        this.parent = eventSource;
    }

    /**
     * Subscribe new handler.
     *
     * @param handler the handler
     */
    public final void subscribe(EventCallback<TSource, TArgs> handler) {
        // A handler added twice is called twice, because duplicates are not filtered.
        handlers.add(handler);
        // Only handlers added after registerSubscriptionHandler reach the parent; earlier ones are not
        // forwarded.
        if (parent != null) {
            parent.subscribe(handler);
        }
    }

    /**
     * Call all subscribers
     */
    @Override
    public final void handle(TSource sender, TArgs args) {
        // This calls only the local list; handlers reach the parent source only through subscribe.
        for (EventCallback<TSource, TArgs> handler : handlers) {
            try {
                // An exception from one handler is logged and the remaining handlers are still
                // called.
                handler.handle(sender, args);
            } catch (Exception ex) {
                logger.error("Error while calling dispatcher", ex);
            }
        }
    }

}
