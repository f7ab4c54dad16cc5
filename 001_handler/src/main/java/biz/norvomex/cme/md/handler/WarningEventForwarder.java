package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.WarningEventArgs;
import biz.norvomex.cme.md.handler.event.WarningListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event forwarder that translates warning from one level to WarningListener event.
 */
class WarningEventForwarder implements EventCallback<EventSource, WarningEventArgs> {

    private static final Logger logger = LoggerFactory.getLogger(WarningEventForwarder.class);

    private WarningListener listener;

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public final void setListener(WarningListener listener) {
        this.listener = listener;
    }

    /**
     * Clears listener - sets it to null.
     */
    public final void clearListener() {
        this.listener = null;
    }

    /**
     * Handle method.
     *
     * @param sender sender
     * @param args   arguments
     */
    @Override
    public final void handle(EventSource sender, WarningEventArgs args) {
        String channelId = args.getChannelId();
        // The sender's toString adds a "[channelId] name" prefix, for example "[310] Feed : gap
        // detected".
        String warning = sender.toString() + " : " + args.getReason();
        Exception ex = args.getException();
        if (channelId == null) {
            throw new NullPointerException("channelId == null");
        }
        if (warning == null) {
            throw new NullPointerException("warning == null");
        }
        // The warning is always logged, whether or not a user listener is set.
        if (ex == null) {
            logger.warn(warning);
        } else {
            logger.warn(warning, ex);
        }
        if (listener != null) {
            try {
                // The user gets new args carrying the prefixed text, not the original args object.
                listener.onWarning(new WarningEventArgs(channelId, warning, ex));
            } catch (Exception ex1) {
                // Exceptions from user code are suppressed
                logger.error("Exception inside user WarningListener code", ex1);
            }
        }
    }

}
