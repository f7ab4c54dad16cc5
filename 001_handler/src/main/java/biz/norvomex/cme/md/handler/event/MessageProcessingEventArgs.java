package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.sbe.Message;

/**
 * Neither argument is checked. The same type is passed to both the started and the finished
 * callback.
 */
public class MessageProcessingEventArgs
{
    private String channelId;
    private Message message;
    
    public MessageProcessingEventArgs(String channelId, Message msg)
    {
        this.channelId = channelId;
        this.message = msg;
    }
    
    /**
     * Market data handler ChannelId
     * 
     * @return channel id
     */
    public String getChannelId()
    {
        return channelId;
    }
    
    /**
     * {@link Message} object that is expected to be processed
     * 
     * @return {@link Message}
     */
    public Message getMessage()
    {
        return message;
    }
}
