/*
 * Per-symbol depth bookkeeping for one DepthUpdater. It holds lists of levels indexed by depth
 * position, sets of prices waiting to be cleared, and sets of indexes touched since the last
 * flush.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.HashSet;

final class SymbolDepthState {
	final DepthUpdater owner;
	final ArrayList<DepthLevel> bidLevels;
	final ArrayList<DepthLevel> askLevels;
	final HashSet<Double> bidPrices;
	final HashSet<Double> askPrices;
	final HashSet<Integer> bidIndexes;
	final HashSet<Integer> askIndexes;
	final String symbol;

	/**
	 * Every collection starts empty; the updater pads the level lists with nulls as higher indexes
	 * arrive.
	 */
	SymbolDepthState(final DepthUpdater owner2, final String symbol) {
		owner = owner2;
		bidLevels = new ArrayList<>();
		askLevels = new ArrayList<>();
		bidPrices = new HashSet<>();
		askPrices = new HashSet<>();
		bidIndexes = new HashSet<>();
		askIndexes = new HashSet<>();
		this.symbol = symbol;
	}
}
