/*
 * Describes one trade for a security on a channel. Price, size and trade index are decoded up
 * front, and the message and repeating-group entry are kept for later reads. Aggressor side,
 * update action, trade date and order count are read each time they are requested, through
 * EventFieldParser or directly. Only channelId is checked; the other arguments are stored as
 * passed.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.EventIndicator;
import biz.norvomex.cme.md.handler.SecurityId;
import biz.norvomex.cme.md.handler.Side;
import biz.norvomex.cme.md.handler.TradeUpdateAction;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Group;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.util.ScaledDecimal;

import org.joda.time.LocalDate;

public class TradeEventArgs implements SecurityId {

    /**
     * Only sendingTime is final. The other fields are still set only by the constructor, since the
     * class has no setters.
     */
    private final long sendingTime;
    private ScaledDecimal price;
    private int securityId;
    private int size;
    private int tradeIndex;
    private Group dataBlocks;
    private int dataBlockIndex;
    private Message message;
    private long messageSequenceNumber;
    private long reportSequence;
    private String channelId;

    public Group getDataBlocks() {
        return dataBlocks;
    }

    public int getDataBlockIndex() {
        return dataBlockIndex;
    }

    public TradeEventArgs(String channelId,
                          int securityId,
                          int tradeIndex,
                          ScaledDecimal price,
                          int size,
                          Group dataBlocks,
                          int dataBlockIndex,
                          Message message,
                          long reportSequence,
                          long messageSequenceNumber,
                          long sendingTime) {

        // A null channel fails here, at construction, with a message naming the argument, instead
        // of later when the channel is used.
        if (channelId == null) {
            throw new NullPointerException("channelId == null");
        }

        this.channelId = channelId;
        this.price = price;
        this.securityId = securityId;
        this.tradeIndex = tradeIndex;
        this.size = size;
        this.dataBlocks = dataBlocks;
        this.dataBlockIndex = dataBlockIndex;
        this.message = message;
        this.reportSequence = reportSequence;
        this.messageSequenceNumber = messageSequenceNumber;
        this.sendingTime = sendingTime;
    }

    public EventIndicator getEventIndicator() throws FieldNotFoundException {
        return new EventIndicator(this.message);
    }

    public ScaledDecimal getPrice() {
        return price;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getSecurityId() {
        return securityId;
    }

    public int getSize() {
        return size;
    }

    public long getSendingTime() throws FieldNotFoundException {
        return sendingTime;
    }

    /**
     * Returns UNSPECIFIED when the entry lacks field 279 or holds a value that can't be mapped. It
     * does not throw in either case.
     */
    public TradeUpdateAction getTradeUpdateAction() throws FieldNotFoundException {
        return EventFieldParser.getTradeUpdateAction(dataBlocks, dataBlockIndex);
    }

    /**
     * Throws HandlerException when the entry's field 5797 starts with any character other than
     * '0', '1' or '2'.
     */
    public Side getAggressorSide() throws FieldNotFoundException {
        return EventFieldParser.getAggressorSide(dataBlocks, dataBlockIndex);
    }

    public long getMessageSequenceNumber() {
        return messageSequenceNumber;
    }

    public LocalDate getTradeDate() throws FieldNotFoundException {
        return EventFieldParser.getTradeDate(message);
    }

    public long getReportSequence() throws FieldNotFoundException {
        return reportSequence;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TradeEventArgs{");
        sb.append("securityId=").append(securityId);
        sb.append(",tradeIndex=").append(tradeIndex);
        sb.append(",price=").append(price);
        sb.append(",size=").append(size);
        // The first FieldNotFoundException stops the appends; for example, a missing field 346
        // drops everything after size. A HandlerException from getAggressorSide is not caught here
        // and escapes toString.
        try {
            sb.append(",numberOfOrders=").append(getNumberOfOrders());
            sb.append(",aggressorSide=").append(getAggressorSide());
            sb.append(",messageSequenceNumber=").append(getMessageSequenceNumber());
            sb.append(",sendingTime=").append(getSendingTime());
            sb.append(",tradeDate=").append(getTradeDate());
            sb.append(",reportSequence=").append(getReportSequence());
        } catch (FieldNotFoundException e) {
        }

        sb.append('}');
        return sb.toString();
    }

    public int getTradeIndex() {
        return tradeIndex;

    }

    /**
     * Reads field 346 directly, with no fallback. Unlike the parser helpers, a
     * FieldNotFoundException from getInteger reaches the caller.
     */
    public int getNumberOfOrders() throws FieldNotFoundException {
        return dataBlocks.get(dataBlockIndex).getInteger(346);
    }
}
