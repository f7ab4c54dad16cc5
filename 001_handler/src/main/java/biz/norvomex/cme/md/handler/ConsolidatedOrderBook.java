/*
 * Merges the price levels of two source books for one security into one book capped at the larger
 * of their depths. rebuild pulls each side from both sources, sorts it, folds equal prices into
 * one level and trims the tail, all under the lock that getBids and getAsks also take. Security id
 * and definition come from the first source, and no trade statistics are kept here.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.util.ScaledDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Consolidated book contains price levels built on top of its sources
 */
final class ConsolidatedOrderBook implements IOrderBook 
{
	/**
	 * Supplies the zero quantity and default price printed for rows past the end of a side in
	 * toDetailedString.
	 */
	private static PriceLevelImpl emptyLevel = new PriceLevelImpl(new ScaledDecimal(), 0, 0);
	private static final PriceLevelAscendingComparator askComparator = new PriceLevelAscendingComparator();
	private static final PriceLevelDescendingComparator bidComparator = new PriceLevelDescendingComparator();

	private final int depth;
	private final IOrderBook firstBook;
	private final IOrderBook secondBook;

	private BestBidAskTracker trackingState = new BestBidAskTracker();

	private List<IPriceLevel> bids;
	private List<IPriceLevel> asks;

	private String name;

	public ConsolidatedOrderBook(String source, IOrderBook depth1, IOrderBook depth2) 
	{
		this.name = source;
		this.firstBook = depth1;
		this.secondBook = depth2;
		// Sources of depth 5 and 10 give a consolidated depth of 10, so neither source is cut
		// before merging.
		this.depth = Math.max(depth1.getDepth(), depth2.getDepth());

		bids = new ArrayList<IPriceLevel>(depth + 2);
		asks = new ArrayList<IPriceLevel>(depth + 2);
	}

	@Override
	public final int getSecurityId() 
	{
		return firstBook.getSecurityId();
	}

	@Override
	public final ISecurityDefinition getSecurityDefinition() {
		return firstBook.getSecurityDefinition(); 
	}

	@Override
	public final int getDepth() 
	{
		return depth;
	}

	@Override
	public final synchronized List<IPriceLevel> getBids() 
	{
		// Returns a copy so callers can iterate while rebuild refills the live list under the
		// lock.
		return Collections.unmodifiableList(new ArrayList<IPriceLevel>(bids));
	}

	@Override
	public final synchronized List<IPriceLevel> getAsks() 
	{
		return Collections.unmodifiableList(new ArrayList<IPriceLevel>(asks));
	}

	@Override
	public final OrderBookType getType() 
	{
		return OrderBookType.CONSOLIDATED;
	}

	@Override
	public final ScaledDecimal getHighTradePrice() {
		// A consolidated book carries no trade statistics, so all four trade getters return null
		// or zero.
		return null;
	}

	@Override
	public final ScaledDecimal getLowTradePrice() {
		return null;
	}

	@Override
	public final ScaledDecimal getLastTradePrice() {
		return null;
	}

	@Override
	public final int getLastTradeQuantity() {
		return 0;
	}

	public final void onTradeEvent(long time) {
	}

	public final void onQuoteEvent(long time) {
	}

	public final synchronized void clear() 
	{
		bids.clear();
		asks.clear();
	}

	public final synchronized void rebuild() 
	{
		clear();

		bids.addAll(firstBook.getBids());
		bids.addAll(secondBook.getBids());

		Collections.sort(bids, bidComparator);
		// combineSameLevels only compares neighbours, so it needs sorted input; trimming comes
		// after merging so duplicate prices do not use up depth slots.
		combineSameLevels(bids);

		while (bids.size() > depth)
		{
			bids.remove(bids.size() - 1);
		}

		asks.addAll(firstBook.getAsks());
		asks.addAll(secondBook.getAsks());

		Collections.sort(asks, askComparator);
		combineSameLevels(asks);

		while (asks.size() > depth)
		{
			asks.remove(asks.size() - 1);
		}
	}

	/**
	 * Compares neighbours: on equal prices the next quantity is added into a clone of the current
	 * level, the next is removed and i stays put, so runs of three or more collapse. For example
	 * 100x5, 100x3, 99x2 becomes 100x8, 99x2. Setters act on clone() results put back in the list,
	 * and order counts are set to zero rather than summed.
	 */
	private static void combineSameLevels(List<IPriceLevel> levels)
	{
		int i = 0;
		while (i < levels.size() - 1) 
		{
			IPriceLevel current = levels.get(i).clone();
			current.setNumberOfOrders(0);

			IPriceLevel next = levels.get(i + 1);

			if (current.getPrice().compareTo(next.getPrice()) == 0) 
			{
				current.setQuantity(current.getQuantity() + next.getQuantity());
				levels.remove(i + 1);
				levels.set(i, current);
				continue;
			} 

			levels.set(i, current);
			i++;
		}
	}

	public final boolean trackBestBidAsk(BestBidAskTrackingOptions options)
	{
		// NEITHER returns false without consulting or changing the tracker.
		if (options.getBestBidAskTrackingParameters() == BestBidAskTrackingParameter.NEITHER) {
			return false;
		} else {
			return trackingState.updateBestBidAsk(this, options);
		}
	}

	@Override
	public final IOrderBook clone() 
	{
		// The copy gets clones of both sources and a copy of the tracker state, and its levels are
		// built by rebuild from those clones.
		ConsolidatedOrderBook books = new ConsolidatedOrderBook(this.name, this.firstBook.clone(), this.secondBook.clone());
		books.trackingState = trackingState.copy();
		books.rebuild();

		return books;
	}

	@Override
	public final String toString() 
	{
		StringBuilder builder = new StringBuilder("[").append(name).append("] OrderBook[");
		builder.append(getSecurityId());
		builder.append("] ").append(getType());
		builder.append(", ").append(getDepth()).append("-deep");
		return builder.toString();
	}

	@Override
	public final synchronized String toDetailedString() 
	{
		StringBuilder builder = new StringBuilder(this.toString() + " PriceLevel | BID: Quantity Price | ASK: Price Quantity '\n");

		for (int i = 0; i < getDepth(); ++i)
		{
			builder.append("OrderBook[").append(getSecurityId()).append("] ").append(i + 1).append(" | ");

			// getBids and getAsks serve here only for their size; row values come straight from
			// the live lists, which the held lock keeps stable.
			if (i < getBids().size()) 
			{
				builder.append(String.format("%1$7s%2$20s", bids.get(i).getQuantity(), bids.get(i).getPrice()));
			} 
			else 
			{
				builder.append(String.format("%1$7s%2$20s", emptyLevel.getQuantity(), emptyLevel.getPrice()));
			}

			builder.append(" | ");

			if (i < getAsks().size()) 
			{
				builder.append(String.format("%1$20s%2$7s", asks.get(i).getPrice(), asks.get(i).getQuantity()));
			} 
			else 
			{
				builder.append(String.format("%1$20s%2$7s", emptyLevel.getPrice(), emptyLevel.getQuantity()));
			}

			if (i != getDepth() - 1)
				builder.append("'\n");
		}

		return builder.toString();
	}

	/**
	 * Trims the consolidated list to depth
	 */
	public final void trimToDepth()
	{
		while (bids.size() > getDepth())	
		{
			int index = bids.size() - 1;
			bids.remove(index);
		}

		while (asks.size() > getDepth())	
		{
			int index = asks.size() - 1;
			asks.remove(index);
		}
	}
}
