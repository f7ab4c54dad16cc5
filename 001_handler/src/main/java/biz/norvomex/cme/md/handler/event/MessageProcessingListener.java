package biz.norvomex.cme.md.handler.event;

/**
 * Both callbacks take the channel id and the message.
 */
public interface MessageProcessingListener
{
    /**
     * Called when processing of a message starts.
     * 
     * @param args {@link MessageProcessingEventArgs}s
     */
    public void onMessageProcessingStarted(MessageProcessingEventArgs args);
    
    /**
     * Called when processing of a message is finished.
     * 
     * @param args {@link MessageProcessingEventArgs}s
     */
    public void onMessageProcessingFinished(MessageProcessingEventArgs args);
}
