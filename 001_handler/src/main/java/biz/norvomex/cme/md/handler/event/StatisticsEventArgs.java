/*
 * Carries one statistics value for a security on a channel, along with the message and the
 * repeating-group entry it came from. The type, value, sequence number and sending time are stored
 * as given. The event indicator is built from the message only when asked for. Listeners can read
 * further fields from getDataBlocks().get(getDataBlockIndex()).
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.EventIndicator;
import biz.norvomex.cme.md.handler.SecurityId;
import biz.norvomex.cme.md.handler.StatisticsType;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Group;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.util.ScaledDecimal;

public class StatisticsEventArgs implements SecurityId {

    /**
     * No argument is checked here. toString calls toString on statisticsType, so it needs a
     * non-null type, while a null value or channel simply prints as "null".
     */
    public StatisticsEventArgs(String channelId,
                               int securityId,
                               StatisticsType statisticsType,
                               ScaledDecimal value,
                               long messageSequenceNumber,
                               long sendingTime,
                               Message message,
                               Group dataBlocks, int dataBlockIndex) {

        this.channelId = channelId;
        this.securityId = securityId;
        this.message = message;
        this.statisticsType = statisticsType;
        this.value = value;
        this.messageSequenceNumber = messageSequenceNumber;
        this.sendingTime = sendingTime;
        this.dataBlocks = dataBlocks;
        this.dataBlockIndex = dataBlockIndex;
    }

    private long sendingTime;
    private String channelId;
    private int securityId;
    private StatisticsType statisticsType;
    private ScaledDecimal value;
    private long messageSequenceNumber;
    private Message message;
    /**
     * The group reference and the entry index are stored as passed, and the index is read relative
     * to that group.
     */
    private Group dataBlocks;
    private int dataBlockIndex;


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("StatisticsEventArgs [");
        sb.append("ChannelId=").append(channelId);
        sb.append(", SecurityId=").append(securityId);
        sb.append(", Type=").append(statisticsType.toString());
        sb.append(", Value=").append(value);
        sb.append(", SeqNum=").append(messageSequenceNumber);
        sb.append(", SendingTime=").append(sendingTime);
        sb.append(']');
        return sb.toString();
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * Builds a fresh EventIndicator on each call, from the whole message rather than from the
     * data-block entry.
     */
    public EventIndicator getEventIndicator() throws FieldNotFoundException {
        return new EventIndicator(this.message);
    }

    public long getSendingTime() {
        return sendingTime;
    }

    public long getMessageSequenceNumber() {
        return messageSequenceNumber;
    }

    @Override
    public int getSecurityId() {
        return securityId;
    }

    public StatisticsType getStatisticsType() {
        return statisticsType;
    }

    public ScaledDecimal getValue() {
        return value;
    }


    public Group getDataBlocks() {
        return dataBlocks;
    }

    public int getDataBlockIndex() {
        return dataBlockIndex;
    }


}
