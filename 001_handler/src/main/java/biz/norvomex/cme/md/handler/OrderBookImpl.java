/*
 * Keeps one security's price-level book as two depth-capped lists, bids and asks, where index 0 is
 * level 1 and the logs and error messages show each index plus one. Feed handling code edits the
 * lists through addLevel, changeLevel, removeLevel, removeLevels, removeThru and overlayLevel.
 * Each of these picks the side by comparing with Side.BUY, so any other side value edits the asks.
 * Trade and session prices are read from the security definition. trackBestBidAsk hands the book
 * to a BestBidAskTracker, and toString and toDetailedString render the book's identity and a
 * fixed-height table for logging.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.util.ScaledDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class OrderBookImpl implements IOrderBook
{
    private static final Logger logger = LoggerFactory.getLogger(OrderBookImpl.class);
    /**
     * Read once when the class loads, so changing the logger level later does not switch the debug
     * calls in this class on or off.
     */
    private static final boolean debugEnabled = logger.isDebugEnabled();
    /**
     * Shared zero-filled placeholder used only to pad empty rows in toDetailedString; it is never
     * put into either side of a book.
     */
    private static final PriceLevelImpl emptyLevel = new PriceLevelImpl(new ScaledDecimal(), 0, 0);

    /**
     * Holds the best bid and ask state between trackBestBidAsk calls; clear2 resets it and clone
     * copies it.
     */
    private BestBidAskTracker bestBidAskTracker = new BestBidAskTracker();
    private List<IPriceLevel> bids = new ArrayList<IPriceLevel>();
    private List<IPriceLevel> asks = new ArrayList<IPriceLevel>();
    /**
     * Upper bound on entries per side; addLevel, overlayLevel and setDepth drop the deepest
     * entries past it.
     */
    private int depth;
    private int securityId;
    private OrderBookType type = OrderBookType.forValue(0);
    private SecurityDefinition definition;
    private String name;

    public OrderBookImpl(String name, int securityId, SecurityDefinition definition, int depth, OrderBookType type)
    {
        this.name = name;
        this.securityId = securityId;
        
        // The definition is required because the trade price getters, clear2, clone and
        // toDetailedString all dereference it.
        if (definition == null) throw new IllegalArgumentException("definition == null");
        this.definition = definition;
        
        this.depth = depth;
        this.type = type;

        if (debugEnabled)
        {
            logger.debug("{} {}, {}-deep created.", toString(), securityId, this.getType(), this.getDepth());
        }
    }

    @Override
    public final int getSecurityId()
    {
        return securityId;
    }
    
    @Override
    public final ISecurityDefinition getSecurityDefinition()
    {
        return definition;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.norvomex.cme.md.handler.IOrderBook#getDepth()
     */
    @Override
    public final int getDepth()
    {
        return depth;
    }
    
    @Override
    public final OrderBookType getType()
    {
        return type;
    }

    @Override
    public final List<IPriceLevel> getBids()
    {
        // Read-only view backed by the live list, so a caller holding it sees later level changes
        // but cannot edit the book through it.
        return Collections.unmodifiableList(bids);
    }

    @Override
    public final List<IPriceLevel> getAsks()
    {
        return Collections.unmodifiableList(asks);
    }

    @Override
    public final ScaledDecimal getHighTradePrice()
    {
        return definition.getSessionHighPrice();
    }

    @Override
    public final ScaledDecimal getLowTradePrice()
    {
        return definition.getSessionLowPrice();
    }

    @Override
    public final ScaledDecimal getLastTradePrice()
    {
        return definition.getMinPriceIncrement();
    }

    @Override
    public final int getLastTradeQuantity()
    {
        return definition.getFlags();
    }

    public final void clear2()
    {
        bids.clear();
        asks.clear();
        bestBidAskTracker.reset();
        // Also resets the security definition, which any clone of this book shares.
        definition.reset();
    }

    @Override
    public IOrderBook clone()
    {
        // The copy shares the same definition object, while the price levels and the tracker are
        // duplicated, so later level edits on either book stay separate.
        OrderBookImpl copy = new OrderBookImpl(name, getSecurityId(), definition, getDepth(), getType());
        for (IPriceLevel level : asks)
        {
            copy.asks.add(level.clone());
        }

        for (IPriceLevel level : bids)
        {
            copy.bids.add(level.clone());
        }

        copy.bestBidAskTracker = bestBidAskTracker.copy();

        return copy;
    }

    public final void addLevel(Side side, int level, int quantity, ScaledDecimal price, int numberOfOrders)
    {
        if (debugEnabled)
        {
            logger.debug("{}.Add({}, level={}, quantity={}, price={}, numberOfOrders={}).",
                    new Object[] { toString(), side, level + 1, quantity, price, numberOfOrders });
        }

        List<IPriceLevel> levels = Side.BUY == side ? bids : asks;
        if (level < 0)
        {
            throw new HandlerException(toString() + " : Cannot add price level " + (level + 1)
                    + " : it cannot be negative");
        }

        // An index equal to the size is allowed and appends; anything past it would leave a gap,
        // so it is rejected.
        if (level > levels.size())
        {
            throw new HandlerException(toString() + " : Cannot add price level " + (level + 1)
                    + " : the book contains only " + levels.size() + " levels");
        }

        // Insertion shifts deeper levels one place down, and when that exceeds depth the deepest
        // is dropped. Example: depth 3 and bids [A,B,C]; adding X at index 1 gives [A,X,B,C] and
        // then [A,X,B].
        levels.add(level, new PriceLevelImpl(price, quantity, numberOfOrders));
        if (levels.size() > this.getDepth())
        {
            levels.remove(levels.size() - 1);
        }

    }

    public final void changeLevel(Side side, int level, int quantity, ScaledDecimal price, int numberOfOrders)
    {
        if (debugEnabled)
        {
            logger.debug("{}.Change({}, level={}, quantity={}, price={}, numberOfOrders={}).",
                    new Object[] { toString(), side, level + 1, quantity, price, numberOfOrders });
        }

        List<IPriceLevel> levels = Side.BUY == side ? bids : asks;

        // Both the index and the reference price must match an existing level; a mismatch means
        // the book and the feed disagree and is reported as a HandlerException.
        if (level >= levels.size())
        {
            throw new HandlerException(toString() + " : Cannot modify price level " + (level + 1)
                    + " : the book contains only " + levels.size() + " levels");
        }
        if (levels.get(level).getPrice().compareTo(price) != 0)
        {
            throw new HandlerException(toString() + " : Cannot modify price level " + (level + 1)
                    + " : the given reference price is " + price + ", but the book existing price is " + levels.get(level).getPrice() + ".");
        }

        // Only quantity and order count change; the level keeps its price and its position.
        levels.get(level).setQuantity(quantity);
        levels.get(level).setNumberOfOrders(numberOfOrders);

    }

    public final void removeLevel(Side side, int level, ScaledDecimal price)
    {
        if (debugEnabled)
        {
            logger.debug("{}.Remove({}, level={}, price={})", new Object[] { toString(), side, level + 1, price });
        }

        List<IPriceLevel> levels = Side.BUY == side ? bids : asks;

        if (level >= levels.size())
        {
            throw new HandlerException(toString() + " : Cannot remove price level " + (level + 1)
                    + " : the book contains only " + levels.size() + " levels");
        }

        if (levels.get(level).getPrice().compareTo(price) != 0)
        {
            throw new HandlerException(toString() + " : Cannot remove price level " + (level + 1)
                    + " : the given reference price is " + price + ", but the order book existing price is "
                    + levels.get(level).getPrice());
        }

        // Removing shifts every deeper level up one place, leaving the side one entry shorter
        // until a later add refills it.
        levels.remove(level);
    }

    public final void removeLevels(Side side, int level)
    {
        if (debugEnabled)
        {
            logger.debug("{}.Remove({}, level={})", new Object[] { toString(), side, level + 1});
        }

        List<IPriceLevel> levels = Side.BUY == side ? bids : asks;

        if (level >= levels.size())
        {
            throw new HandlerException(toString() + " : Cannot remove price level " + (level + 1)
                    + " : the book contains only " + levels.size() + " levels");
        }

        // Deletes the first level+1 entries from the front. Example: bids [A,B,C] with level 1
        // leaves [C], which becomes the new best level.
        for (int i = 0; i <= level; i++)
        {
            levels.remove(0);
        }
    }

    public final void removeThru(Side side)
    {
        if (debugEnabled)
        {
            logger.debug("{}.RemoveThru({})", toString(), side);
        }

        List<IPriceLevel> levels = Side.BUY == side ? bids : asks;
        // Empties the whole side, whatever the depth or prices.
        levels.clear();
    }

    public final void overlayLevel(Side side, int level, int quantity, ScaledDecimal price, int numberOfOrders)
    {
        if (debugEnabled)
        {
            logger.debug("{}.Overlay({}, level={}, quantity={}, price={}, numberOfOrders={}).", toString(), side,
                    level + 1, quantity, price, numberOfOrders);
        }

        List<IPriceLevel> levels = Side.BUY == side ? bids : asks;

        if (level < 0)
        {
            throw new HandlerException(toString() + " : Cannot add price level " + (level + 1)
                    + " : it cannot be negative");
        }

        // A zero quantity deletes the level at that index instead of inserting, with no price
        // comparison.
        if (quantity == 0)
        {
            levels.remove(level);
            return;
        }

        // Otherwise inserts as addLevel does, shifting deeper levels down and dropping the deepest
        // past depth.
        levels.add(level, new PriceLevelImpl(price, quantity, numberOfOrders));
        if (levels.size() > this.getDepth())
        {
            levels.remove(levels.size() - 1);
        }

    }

    public final boolean trackBestBidAsk(BestBidAskTrackingOptions options)
    {
        // The && short-circuits, so with NEITHER the tracker is never called and false is
        // returned; otherwise the result is what updateBestBidAsk reports.
        if (options.getBestBidAskTrackingParameters() != BestBidAskTrackingParameter.NEITHER
                && this.bestBidAskTracker.updateBestBidAsk(this, options))
        {
            return true;
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Produces text such as "[feed] OrderBook[123] REGULAR, 10-deep", which prefixes every log
        // and exception message above.
        StringBuilder sb = new StringBuilder(
        new StringBuilder().append("[").append(name).append("] OrderBook[").toString());

        sb.append(getSecurityId());

        sb.append("] ").append(getType());

        sb.append(", ").append(getDepth()).append("-deep");

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.norvomex.cme.md.handler.IOrderBook#toDetailedString()
     */
    @Override
    public final String toDetailedString()
    {
        StringBuilder sb = new StringBuilder(toString() + "[ PriceLevel | ");

        // Regular books show order count, quantity and price for each side; other types leave out
        // the order count column.
        if (OrderBookType.REGULAR == this.getType())
        {
            sb.append("BID: OrderCount Quantity Price | ASK: Price Quantity OrderCount '\n");
            // Always prints depth rows; rows beyond a side's size are padded from emptyLevel so
            // both halves stay aligned.
            for (int i = 0; i < getDepth(); i++)
            {
                sb.append("OrderBook[").append(getSecurityId()).append("] ").append(i + 1).append(" | ");

                if (i < bids.size())
                {
                    // Bid widths 7, 12 and 20 are mirrored in reverse order on the ask side, so
                    // the two price columns meet at the middle bar.
                    sb.append(String.format("%1$7s%2$12s%3$20s", bids.get(i).getNumberOfOrders(), bids.get(i).getQuantity(), bids.get(i).getPrice()));

                }
                else
                {
                    sb.append(String.format("%1$7s%2$12s%3$20s", emptyLevel.getNumberOfOrders(), emptyLevel.getQuantity(), emptyLevel.getPrice()));

                }

                sb.append(" | ");
                if (i < asks.size())
                {
                    sb.append(String.format("%1$20s%2$12s%3$7s", asks.get(i).getPrice(), asks.get(i).getQuantity(), asks.get(i).getNumberOfOrders()));
                }
                else
                {
                    sb.append(String.format("%1$20s%2$12s%3$7s", emptyLevel.getPrice(), emptyLevel.getQuantity(), emptyLevel.getNumberOfOrders()));
                }

                // Each row ends with a quote; every row but the last also gets a newline.
                if (i == this.getDepth() - 1)
                    sb.append('\'');
                else
                    sb.append("'\n");
            }
        }
        else
        {
            sb.append("BID: Quantity Price | ASK: Price Quantity '\n");
            for (int i = 0; i < getDepth(); i++)
            {
                sb.append("OrderBook[").append(getSecurityId()).append("] ").append(i + 1).append(" | ");

                if (i < bids.size())
                {
                    sb.append(String.format("%1$12s%2$20s", bids.get(i).getQuantity(), bids.get(i).getPrice()));

                }
                else
                {
                    sb.append(String.format("%1$12s%2$20s", emptyLevel.getQuantity(), emptyLevel.getPrice()));

                }

                sb.append(" | ");
                if (i < asks.size())
                {
                    sb.append(String.format("%1$20s%2$12s", asks.get(i).getPrice(), asks.get(i).getQuantity()));
                }
                else
                {
                    sb.append(String.format("%1$20s%2$12s", emptyLevel.getPrice(), emptyLevel.getQuantity()));
                }

                if (i == this.getDepth() - 1)
                    sb.append('\'');
                else
                    sb.append("'\n");
            }
        }

        
        // A footer line follows the table with values read through the definition-backed getters.
        sb.append("\nOrderBook[").append(getSecurityId()).append("] LastRptSeq=").append(definition.getLastTime());
        sb.append(", LastTradePrice=").append(this.getLastTradePrice());
        sb.append(", LastTradeQuantity=").append(this.getLastTradeQuantity());
        sb.append(", HighTradePrice=").append(this.getHighTradePrice());
        sb.append(", LowTradePrice=").append(this.getLowTradePrice());
        sb.append(']');
        return sb.toString();
    }

    /**
     * Sets the book depth and drops the levels beyond it.
     */
    public final void setDepth(int depth)
    {
        this.depth = depth;
        // Trims from the end, dropping the deepest levels; raising the depth keeps the existing
        // levels and adds none.
        while (this.bids.size() > this.getDepth())
        {
            this.bids.remove(this.bids.size() - 1);
        }
        while (this.asks.size() > this.getDepth())
        {
            this.asks.remove(this.asks.size() - 1);
        }

    }
}
