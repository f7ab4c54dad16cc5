/*
 * Describes one change at a single price level of a book: its type, side, level, quantity, price
 * and order count. It also keeps the message, the data block group and the index of the entry
 * inside that group that produced the change. Sequence numbers and sending time are stored as the
 * constructor receives them. The event indicator and trade date are instead derived from the
 * message on every call, so they can throw FieldNotFoundException.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.BookChangeType;
import biz.norvomex.cme.md.handler.EventIndicator;
import biz.norvomex.cme.md.handler.IOrderBook;
import biz.norvomex.cme.md.handler.Side;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Group;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.util.ScaledDecimal;

import org.joda.time.LocalDate;

/**
 * The OnOrderBookChanged events indicates that context of order book has been changed once concrete book
 * change has happened.
 */
public class OrderBookChangedEventArgs
{
    private final long sendingTime;

    private IOrderBook book;

    /**
     * Type of event performed on specified level of order book.
     */
    private BookChangeType bookChangeType = BookChangeType.forValue(0);
    /**
     * Level of order book where event has been performed
     */
    private int priceLevel;
    /**
     * Quantity of order book on specified level of order book
     */
    private double quantity;
    /**
     * Price of order book on specified level of order book
     */
    private ScaledDecimal price;
    /**
     * Number of orders of/on specified level of order book
     */
    private int numberOfOrders;
    /**
     * Bid/Offer (buy/sell) side of order book.
     */
    private Side side;
    /**
     * group of data blocks with book update data inside the message.
     */
    private Group dataBlocks;

    /**
     * Position of this change's entry within dataBlocks.
     */
    private int dataBlockIndex;

    private Message message;

    private long reportSequence;

    private long messageSequenceNumber;

    public OrderBookChangedEventArgs(IOrderBook book, BookChangeType bookChangeType, Side side, int priceLevel, double quantity,
                                     ScaledDecimal price, int numberOfOrders, Group dataBlocks, int dataBlockIndex, Message message,
                                     long reportSequence, long messageSequence, long sendingTime)
    {
        this.book = book;
        this.bookChangeType = bookChangeType;
        this.side = side;
        this.priceLevel = priceLevel;
        this.quantity = quantity;
        this.price = price;
        this.numberOfOrders = numberOfOrders;
        this.dataBlocks = dataBlocks;
        this.dataBlockIndex = dataBlockIndex;
        this.message = message;
        this.reportSequence=reportSequence;
        // The messageSequence argument is stored as messageSequenceNumber.
        this.messageSequenceNumber = messageSequence;
        this.sendingTime=sendingTime;
    }

    public IOrderBook getBook()
    {
        return book;
    }

    /**
     * A new EventIndicator is built from the message on every call rather than cached.
     */
    public EventIndicator getEventIndicator() throws FieldNotFoundException
    {
        return new EventIndicator(message);
    }

    public BookChangeType getBookChangeType()
    {
        return bookChangeType;
    }

    public int getPriceLevel()
    {
        return priceLevel;
    }

    public double getQuantity()
    {
        return quantity;
    }

    public ScaledDecimal getPrice()
    {
        return price;
    }

    public int getNumberOfOrders()
    {
        return numberOfOrders;
    }

    public Side getSide()
    {
        return side;
    }
    
    public long getSendingTime()
    {
        return sendingTime;
    }
    
    public LocalDate getTradeDate() throws FieldNotFoundException
    {
        return EventFieldParser.getTradeDate(message);
    }

    public long getMessageSequenceNumber()
    {
        return messageSequenceNumber;
    }

    /**
     * Returns the stored value; the declared exception is never raised by this body.
     */
    public long getReportSequence() throws FieldNotFoundException
    {
        return reportSequence;
    }

    public Group getDataBlocks()
    {
        return dataBlocks;
    }

    public int getDataBlockIndex()
    {
        return dataBlockIndex;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("OrderBookChangedEventArgs{");
        // book must be non-null here, because its detailed string comes first.
        builder.append(book.toDetailedString());
        
        // If the trade date lookup throws, the text ends after messageSequenceNumber; the closing
        // brace below is still appended.
        try
        {
            builder.append("\nsendingTime=").append(getSendingTime()); 
            builder.append(",bookChangeType=").append(this.bookChangeType.toString());
            builder.append(",priceLevel=").append(this.priceLevel);
            builder.append(",quantity=").append(this.quantity);
            builder.append(",price=").append(this.price);
            builder.append(",numberOfOrders=").append(this.numberOfOrders);
            builder.append(",messageSequenceNumber=").append(this.getMessageSequenceNumber());
            builder.append(",tradeDate=").append(this.getTradeDate());
        }
        catch (FieldNotFoundException ex)
        {
        }
        builder.append('}');
        return builder.toString();
    }
}
