/*
 * Forwards gap notifications to an optional user listener and keeps the listener's failures from
 * the caller.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.MessageGapDetectedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MessageGapListenerWrapper implements MessageGapDetectedListener {

    private static final Logger LOG = LoggerFactory.getLogger(MessageGapListenerWrapper.class);

    private MessageGapDetectedListener listener;

    public final void setListener(final MessageGapDetectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessageGapDetected() {
        // With no listener set the call does nothing; an Exception from user code is logged, not
        // rethrown, but an Error still propagates.
        if (listener != null) {
            try {
                listener.onMessageGapDetected();
            } catch (Exception ex) {
                LOG.error("Exception inside user MessageGapDetectedListener code", ex);
            }
        }
    }
}
