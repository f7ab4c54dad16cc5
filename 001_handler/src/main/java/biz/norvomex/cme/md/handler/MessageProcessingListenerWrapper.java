/*
 * Forwards start and finish notifications to an optional user listener, so the handler can call it
 * without checks while user failures stay contained.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.MessageProcessingEventArgs;
import biz.norvomex.cme.md.handler.event.MessageProcessingListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MessageProcessingListenerWrapper implements MessageProcessingListener {

    private static final Logger LOG = LoggerFactory.getLogger(MessageProcessingListenerWrapper.class);

    private MessageProcessingListener listener;

    public final void setListener(final MessageProcessingListener listener) {
        this.listener = listener;
    }

    /**
     * After this, both callbacks do nothing until setListener is called again.
     */
    public final void clearListener() {
        this.listener = null;
    }

    @Override
    public void onMessageProcessingStarted(final MessageProcessingEventArgs args) {
        // An Exception from the user listener is logged and swallowed, so the caller's processing
        // continues; an Error is not caught.
        if (listener != null) {
            try {
                listener.onMessageProcessingStarted(args);
            } catch (Exception ex) {
                LOG.error("Exception inside user MessageProcessingListener code", ex);
            }
        }
    }

    @Override
    public void onMessageProcessingFinished(final MessageProcessingEventArgs args) {
        // Shielded the same way, whether or not the start callback failed.
        if (listener != null) {
            try {
                listener.onMessageProcessingFinished(args);
            } catch (Exception ex) {
                LOG.error("Exception inside user MessageProcessingListener code", ex);
            }
        }
    }
}
