package velox.bookmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * <p>
 * Forwards market data to a delegate. Indexed depth updates are collected per symbol and, on flush,
 * prices that are no longer present are cleared before the current levels are re-sent.
 * </p>
 */
public final class DepthUpdater implements MarketSink {
	final MarketSink delegate;
	/**
	 * Per-symbol state for indexed depth updates only. Entries are never removed.
	 */
	private final HashMap<String, SymbolDepthState> symbolStates = new HashMap<>();

	/**
	 * Construct
	 *
	 * @param delegate
	 *            instance to send data to
	 */
	public DepthUpdater(final MarketSink delegate) {
		this.delegate = delegate;
	}

	/**
	 * capture quote update and issue via delegate immediately
	 */
	@Override
	public final void updateQuote(final String symbol, final boolean isBid, final double value, final long qty) {
		delegate.updateQuote(symbol, isBid, value, qty);
	}

	/**
	 * add new symbol
	 */
	@Override
	public final void addSymbol(final String feedSymbol, final String symbol, final String instrumentType) {
		delegate.addSymbol(feedSymbol, symbol, instrumentType);
	}

	@Override
	public final void clearSymbol(final String symbol) {
		delegate.clearSymbol(symbol);
	}

	/**
	 * initialize tick size and tick value for single instrument
	 */
	@Override
	public final void setTickSize(final String symbol, final double tickSize, final double tickValue) {
		delegate.setTickSize(symbol, tickSize, tickValue);
	}

	/**
	 * capture market depth update; updates without index are forwarded immediately, indexed ones
	 * are collected and sent on flush
	 */
	@Override
	public final synchronized void updateDepth(final String symbol, final boolean isBid, final double value, final long qty, final int idx,
			final boolean flush) {
		// An index of -1 is unindexed. It is forwarded as is and never flushes the collected
		// state.
		if (-1 == idx) {
			delegate.updateDepth(symbol, isBid, value, qty, idx, flush);
		} else {
			SymbolDepthState symbolDepth = symbolStates.get(symbol);
			if (symbolDepth == null) {
				symbolDepth = new SymbolDepthState(this, symbol);
				symbolStates.put(symbol, symbolDepth);
			}

			// The bid side uses askLevels with bidIndexes and bidPrices. The flush loops keep this
			// same pairing, so change all of them together.
			final ArrayList<DepthLevel> levels = isBid ? symbolDepth.askLevels : symbolDepth.bidLevels;
			final HashSet<Integer> indexes = isBid ? symbolDepth.bidIndexes : symbolDepth.askIndexes;
			final HashSet<Double> levelPricesSet = isBid ? symbolDepth.bidPrices : symbolDepth.askPrices;

			// Pads with nulls so set(idx) works. For example, idx 3 on an empty list adds four
			// nulls.
			while (levels.size() <= idx) {
				levels.add(null);
			}
			final DepthLevel oldLevel = levels.set(idx, new DepthLevel(symbolDepth, value, qty));
			indexes.add(idx);

			// A replaced price becomes a candidate for clearing. NaN prices are skipped.
			if (null != oldLevel) {
				if (!Double.isNaN(oldLevel.price)) {
					levelPricesSet.add(oldLevel.price);
				}
			}

			// On flush, prices still present at any touched index are dropped from the candidates.
			// The rest are cleared with size 0 and index -1, and then every touched index is
			// re-sent. For example, index 0 moving from 100.0 to 99.5 clears 100.0 and then sends
			// 99.5 at index 0.
			if (flush) {
				for (final int askIndex : symbolDepth.bidIndexes) {
					final DepthLevel toRemove = symbolDepth.askLevels.get(askIndex);
					symbolDepth.bidPrices.remove(toRemove.price);
				}
				for (final int bidIndex : symbolDepth.askIndexes) {
					final DepthLevel toDelete = symbolDepth.bidLevels.get(bidIndex);
					symbolDepth.askPrices.remove(toDelete.price);
				}
				for (final double price : symbolDepth.bidPrices) {
					delegate.updateDepth(symbolDepth.symbol, true, price, 0, -1, true);
				}
				for (final double price : symbolDepth.askPrices) {
					delegate.updateDepth(symbolDepth.symbol, false, price, 0, -1, true);
				}
				for (final int askIndex : symbolDepth.bidIndexes) {
					final DepthLevel level = symbolDepth.askLevels.get(askIndex);
					delegate.updateDepth(symbolDepth.symbol, true, level.price, level.size, askIndex, true);
				}
				for (final int bidIndex : symbolDepth.askIndexes) {
					final DepthLevel level = symbolDepth.bidLevels.get(bidIndex);
					delegate.updateDepth(symbolDepth.symbol, false, level.price, level.size, bidIndex, true);
				}
				// Ends the batch. Level lists are kept between flushes.
				symbolDepth.bidPrices.clear();
				symbolDepth.askPrices.clear();
				symbolDepth.bidIndexes.clear();
				symbolDepth.askIndexes.clear();
			}
		}
	}

	/**
	 * capture trade update and issue via delegate immediately
	 */
	@Override
	public final void updateTrade(final String symbol, final double orderQuantity, final int qty, final boolean buy) {
		delegate.updateTrade(symbol, orderQuantity, qty, buy);
	}

	/**
	 * provides indication that application is completing
	 */
	@Override
	public final void exitApplication() {
		delegate.exitApplication();
	}

	/**
	 * notification that data feed lost connection
	 */
	@Override
	public final void onFeedDisconnected() {
		delegate.onFeedDisconnected();
	}

	/**
	 * notification that data feed regained connection
	 */
	@Override
	public final void onFeedReconnected() {
		delegate.onFeedReconnected();
	}

	@Override
	public final void showSymbolError(final String symbol, final boolean isFake, final boolean isEditable) {
		delegate.showSymbolError(symbol, isFake, isEditable);
	}
}
