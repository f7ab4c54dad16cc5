/*
 * Signals that a book was updated. It carries the book, the receive time, the source message, its
 * sequence number and its sending time. The event indicator and trade date are not stored; each
 * call derives them again from the message, and a missing field raises FieldNotFoundException.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.EventIndicator;
import biz.norvomex.cme.md.handler.IOrderBook;
import biz.norvomex.cme.md.handler.OrderBookType;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Message;

import org.joda.time.LocalDate;

public class OrderBookUpdatedEventArgs
{
    private final long sendingTime;

    private IOrderBook book;

    private long receiveTime;

    private Message message;
    
    private long messageSequenceNumber;
    
    public OrderBookUpdatedEventArgs(IOrderBook book, long timeStamp, Message message, long messageSequenceNumber, long sendingTime)
    {
        this.book = book;
        // The timeStamp argument becomes the receive time.
        this.receiveTime = timeStamp;
        this.message = message;
        this.messageSequenceNumber = messageSequenceNumber;
        this.sendingTime = sendingTime;
    }
    
    public Message getMessage()
    {
        return message;
    }
    
    public EventIndicator getEventIndicator() throws FieldNotFoundException
    {
        return new EventIndicator(message);
    }
    
    public IOrderBook getBook()
    {
        return book;
    }
    
    public long getSendingTime()
    {
        return sendingTime;
    }
    
    public long getMessageSequenceNumber()
    {
        return messageSequenceNumber;
    }
    
    public LocalDate getTradeDate() throws FieldNotFoundException
    {
        return EventFieldParser.getTradeDate(message);
    }
    
    public long getReceiveTime()
    {
        return receiveTime;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Selects the label by book type; for any other type only the detailed book string
        // follows.
        if (book.getType() == OrderBookType.IMPLIED)
        {
            builder.append("ImpliedOrderBookUpdatedEventArgs [");
        }
        else if (book.getType() == OrderBookType.REGULAR)
        {
            builder.append("RegularOrderBookUpdatedEventArgs [");
        }
        else if (book.getType() == OrderBookType.CONSOLIDATED)
        {
            builder.append("ConsolidatedOrderBookUpdatedEventArgs [");
        }

        builder.append(book.toDetailedString());
        
        // When the trade date is missing, the text stops after MessageSequenceNumber, but the
        // closing bracket is still appended.
        try
        {
            builder.append("\nSendingTime=").append(getSendingTime()); 
            builder.append(", MessageSequenceNumber=").append(getMessageSequenceNumber());
            builder.append(", TradeDate=").append(getTradeDate());
        }
        catch (FieldNotFoundException ex)
        {
        }
        
        builder.append(']');

        return builder.toString();
    }
}
