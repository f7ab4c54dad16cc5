package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.InfoEventArgs;
import biz.norvomex.cme.md.handler.event.WarningEventArgs;

/**
 * Basic class for all event sources
 */
class EventSource {

    /**
     * Name of the event source
     */
    private final String name;

    /**
     * Parent channel Id
     */
    private final String channelId;

    /**
     * Dispatcher that process all error events
     */
    private EventDispatcher<EventSource, ErrorEventArgs> errorDispatcher = new EventDispatcher<>();

    /**
     * Dispatcher that process all warning events
     */
    private EventDispatcher<EventSource, WarningEventArgs> warningDispatcher = new EventDispatcher<>();

    /**
     * Dispatcher that process all info events
     */
    private EventDispatcher<EventSource, InfoEventArgs> infoDispatcher = new EventDispatcher<>();

    /**
     * Constructs object
     *
     * @param name      name of the event source
     * @param channelId parent channel Id
     */
    public EventSource(String name, String channelId) {
        // Name and channel id are stored as given; a null value prints as "null" in toString.
        this.name = name;
        this.channelId = channelId;
    }

    /**
     * Gets name of the event source.
     *
     * @return name of the event source
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets channelID of the event source.
     *
     * @return channelId of the event source
     */
    public final String getChannelId() {
        return channelId;
    }

    /**
     * Gets error dispatcher of the event source.
     *
     * @return the errorDispatcher
     */
    public final EventDispatcher<EventSource, ErrorEventArgs> getErrorDispatcher() {
        // These getters return the live dispatchers, so callers subscribe on the source's own
        // instances.
        return errorDispatcher;
    }

    /**
     * Gets warningDispatcher
     *
     * @return warningDispatcher
     */
    public final EventDispatcher<EventSource, WarningEventArgs> getWarningDispatcher() {
        return warningDispatcher;
    }

    /**
     * Gets infoDispatcher
     *
     * @return infoDispatcher
     */
    public final EventDispatcher<EventSource, InfoEventArgs> getInfoDispatcher() {
        return infoDispatcher;
    }

    /**
     * Fires info event.
     *
     * @param message message to log
     */
    protected final void fireInfo(String message) {
        // Handlers run synchronously on the calling thread, in subscription order.
        infoDispatcher.handle(this, new InfoEventArgs(channelId, message));
    }

    /**
     * Fires warnings.
     *
     * @param message message to log
     */
    protected final void fireWarning(String message) {
        // Every warning fired here carries this source's channel id, not one passed in by the
        // caller.
        warningDispatcher.handle(this, new WarningEventArgs(channelId, message));
    }

    /**
     * Fires error.
     *
     * @param message message to log
     * @param ex      exception object
     */
    protected final void fireError(String message, Exception ex) {
        errorDispatcher.handle(this, new ErrorEventArgs(channelId, message, ex));
    }

    /**
     * Gets string representation of this object.
     */
    @Override
    public String toString() {
        // Gives the "[channelId] name" form, for example "[310] Feed"; WarningEventForwarder uses
        // it as the message prefix.
        return new StringBuilder("[").append(channelId).append("] ").append(name).toString();
    }

}
