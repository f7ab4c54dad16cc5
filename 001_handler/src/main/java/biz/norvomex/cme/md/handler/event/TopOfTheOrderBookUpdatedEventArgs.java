/*
 * Reports the best bid and ask of an order book after an update, with receive and sending times,
 * sequence number and the triggering message. Book type, security id and best levels are not
 * stored. They are read from the book on each call, so they come from the book as it stands when
 * asked. The three top-of-book listeners (regular, implied, consolidated) all receive this type.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.IOrderBook;
import biz.norvomex.cme.md.handler.IPriceLevel;
import biz.norvomex.cme.md.handler.OrderBookType;
import biz.norvomex.cme.md.handler.SecurityId;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Message;

import org.joda.time.LocalDate;

public class TopOfTheOrderBookUpdatedEventArgs implements SecurityId {

    public OrderBookType getBookType() {
        return book.getType();
    }

    @Override
    public int getSecurityId() {
        return book.getSecurityId();
    }


    /**
     * Position 0 of the bid list is taken as the best bid. An empty side returns null rather than
     * throwing, and toString prints that as "null".
     */
    public IPriceLevel getBestBid() {
        if (book.getBids().size() > 0)
        {
            return book.getBids().get(0);
        }
        else
        {
            return null;
        }
    }

    public IPriceLevel getBestAsk() {
        if (book.getAsks().size() > 0)
        {
            return book.getAsks().get(0);
        }
        else
        {
            return null;
        }
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getSendingTime() throws FieldNotFoundException {
            return sendingTime;
    }

    public long getMessageSequenceNumber() {
        return messageSequenceNumber;
    }

    /**
     * Parsed from field 75 of the message on every call. An absent field gives the base date, not
     * null.
     */
    public LocalDate getTradeDate() throws FieldNotFoundException {
        return EventFieldParser.getTradeDate(message);
    }

    public TopOfTheOrderBookUpdatedEventArgs(
            IOrderBook book,
            long receivingTimestamp,
            Message message,
            long messageSequenceNumber,
            long sendingTime) {

        this.book = book;
        this.receiveTime = receivingTimestamp;
        this.message = message;
        this.messageSequenceNumber = messageSequenceNumber;
        this.sendingTime = sendingTime;

    }

    private long receiveTime;
    private Message message;
    private long messageSequenceNumber;
    private IOrderBook book;
    private long sendingTime;


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A book type other than these three adds no prefix, so the text starts directly with
        // "SecurityId=".
        if (this.getBookType() == OrderBookType.IMPLIED)
            sb.append("ImpliedBookTopOfTheBookUpdatedEventArgs [");
        else if (this.getBookType() == OrderBookType.REGULAR)
            sb.append("RegularBookTopOfTheBookUpdatedEventArgs [");
        else if (this.getBookType() == OrderBookType.CONSOLIDATED)
            sb.append("ConsolidatedBookTopOfTheBookUpdatedEventArgs [");
        sb.append("SecurityId=").append(this.getSecurityId());

        // If the trade date read throws, the sending time and sequence number are already appended
        // and only the trade date is dropped.
        try {
            sb.append(", SendingTime=").append(this.getSendingTime());
            sb.append(", MsgSeqNum=").append(this.getMessageSequenceNumber());
            sb.append(", TradeDate=").append(this.getTradeDate());
        }
        catch(FieldNotFoundException e) {
        }
        sb.append("]\r\n");
        sb.append("\tBestBid: ").append(this.getBestBid() == null ? "null" : this.getBestBid().toString());
        sb.append(" ");
        sb.append("BestAsk: ").append(this.getBestAsk() == null ? "null" : this.getBestAsk().toString());
        return sb.toString();
    }
}
