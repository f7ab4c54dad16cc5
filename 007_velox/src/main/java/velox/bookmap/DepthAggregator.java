/*
 * Sits between the matching book and the downstream sink. The constructor points the book's
 * listener at this object, so per-order level deltas and fills land in updateLevel and are pooled.
 * Each add, replace or cancel runs beforeUpdate, then the book work, then afterUpdate. afterUpdate
 * sends the batch's trades, any changed best bid or ask, and the resulting volume of every touched
 * level, then flushes.
 */
package velox.bookmap;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class DepthAggregator extends AbstractOrderBook {
	/**
	 * Reverse order puts the highest bid first, so firstEntry yields the best bid, as the lowest
	 * key does for askVolumes.
	 */
	private TreeMap<Integer, Integer> bidVolumes = new TreeMap<Integer, Integer>(Collections.reverseOrder());
	private TreeMap<Integer, Integer> askVolumes = new TreeMap<Integer, Integer>();
	private BestLevels best = new BestLevels();
	private TreeSet<Integer> changedBids = new TreeSet<Integer>(Collections.reverseOrder());
	private TreeSet<Integer> changedAsks = new TreeSet<Integer>();
	private TreeMap<Integer, Integer> tradeVolumes = new TreeMap<Integer, Integer>();
	private boolean tradeSide;

	public DepthAggregator(Instrument config, final BookSink downstream) {
		super(config, downstream);
		this.setListener(this);
	}

	@Override
	public final void updateLevel(String symbol, int opCode, boolean isBid, int level, int quantity) {
		updateCount++;
		//
		switch(opCode) {
		case 1: // Aggregate orders for a particular level
			(isBid ? changedBids : changedAsks).add(level);
			TreeMap<Integer, Integer> levels = isBid ? bidVolumes : askVolumes;
			Integer oldQuantity = levels.get(level);
			// Deltas are summed per level, and a level reaching zero or below is dropped, e.g. +5
			// then -5 removes it.
			int newQuantity = (oldQuantity != null ? oldQuantity : 0) + quantity;
			if(newQuantity > 0) {
				levels.put(level, newQuantity);
			}
			else {
				levels.remove(level);
			}
			break;
		case 2: // Accumulate trades volume for a particular price
			if(tradeVolumes.isEmpty()) {
				// Side comes from the first trade after beforeUpdate; later trades in the same
				// batch don't change it.
				tradeSide = isBid;
			}
			Integer tradeQuantity = tradeVolumes.get(level);
			if(tradeQuantity == null) {
				tradeVolumes.put(level, quantity);
			}
			else {
				tradeVolumes.put(level, tradeQuantity + quantity);
			}
			break;
		}
	}

	@Override
	protected final void beforeUpdate() {
		changedBids.clear();
		changedAsks.clear();
		tradeVolumes.clear();
	}

	@Override
	protected final void afterUpdate() {
		// Output all traded prices at once
		for(Map.Entry<Integer, Integer> entry : tradeSide ? tradeVolumes.entrySet() : tradeVolumes.descendingMap().entrySet()) {
			downstream.updateLevel(this.config.symbol, 2, tradeSide, entry.getKey(), entry.getValue());
		}
		//
		updateBest(true, bidVolumes.firstEntry());
		updateBest(false, askVolumes.firstEntry());
		// Each touched level is reported with its resulting total, 0 once removed, and the trade
		// side goes first.
		notifyChanged(tradeSide);
		notifyChanged(!tradeSide);
		//
		downstream.flush(this.config.symbol);
	}

	private void updateBest(boolean isBid, Map.Entry<Integer, Integer> entry) {
		int bidLevel, bidLevelQuantity;
		if(entry != null) {
			bidLevel = entry.getKey();
			bidLevelQuantity = entry.getValue();
		}
		else {
			// An empty side reports a fixed fallback price with zero volume, emitted only when it
			// differs from the last stored best.
			bidLevel = isBid ? 11000 : 12000;
			bidLevelQuantity = 0;
		}
		if(isBid ? best.bidPrice == bidLevel && best.bidVolume == bidLevelQuantity
						 : best.askPrice == bidLevel && best.askVolume == bidLevelQuantity) {
			// Top of book did not change, no emit
			return;
		}
		// Top of book changed, need to emit
		if(isBid) {
			best.bidPrice = bidLevel;
			best.bidVolume = bidLevelQuantity;
		}
		else {
			best.askPrice = bidLevel;
			best.askVolume = bidLevelQuantity;
		}
		downstream.updateLevel(this.config.symbol, 0, isBid, bidLevel, bidLevelQuantity);
	}

	private void notifyChanged(boolean isBid) {
		TreeSet<Integer> levels = isBid ? changedBids : changedAsks;
		for(Integer level : levels) {
			Integer levelQuantity = (isBid ? bidVolumes : askVolumes).get(level);
			downstream.updateLevel(this.config.symbol, 1, isBid, level, (levelQuantity != null ? levelQuantity : 0));
		}
	}

	@Override
	public final void flush(String symbol) {
		downstream.flush(symbol);
	}
}
