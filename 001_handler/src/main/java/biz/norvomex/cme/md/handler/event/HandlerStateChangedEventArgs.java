/*
 * Records one handler state transition for a channel, with old and new states. Unlike the other
 * event argument classes, the constructor accepts nulls without checks. Note that the constructor
 * takes the old state before the new one, while toString prints NewState first.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.HandlerState;

public class HandlerStateChangedEventArgs
{

    private HandlerState newState;

    private HandlerState oldState;

    private String channelId;

    public HandlerStateChangedEventArgs(String channelId, HandlerState oldState, HandlerState newState)
    {
        this.channelId = channelId;
        this.newState = newState;
        this.oldState = oldState;
    }

    public final String getChannelId()
    {
        return channelId;
    }

    public HandlerState getNewState()
    {
        return newState;
    }

    public HandlerState getOldState()
    {
        return oldState;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("HandlerStateChangedEventArgs [");
        builder.append("CHANNEL: ").append(channelId);
        builder.append(", NewState=").append(newState);
        builder.append(", OldState=").append(oldState);
        builder.append(']');
        return builder.toString();
    }
}
