package biz.norvomex.cme.md.handler.event;

/**
 * Listener notified when a gap in message sequence numbers is detected, i.e. at least one message was
 * missed.
 */
public interface MessageGapDetectedListener
{
    /**
     * Missed message(s) event
     */
    public void onMessageGapDetected();
}
