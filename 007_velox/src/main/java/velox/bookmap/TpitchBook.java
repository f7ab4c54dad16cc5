/*
 * Order book kept as tick-keyed bid and ask level maps. Each level change is passed to applyLevel,
 * and whenever the best level is touched its price and volume are emitted through onTrade. Bids
 * are sorted in reverse, so firstKey is the highest bid.
 */
package velox.bookmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

import velox.recorder.Tags;

public class TpitchBook extends OrderManager {
	HashMap<Long, OrderFlags> levelsByTime = new HashMap<Long, OrderFlags>();
	
	private TreeMap<Integer, Integer> bidLevels = new TreeMap<Integer, Integer>(Collections.reverseOrder());
	private TreeMap<Integer, Integer> askLevels = new TreeMap<Integer, Integer>();
	
	public TpitchBook(String symbol, int instrId) {
		super(symbol, instrId, "TPITCH", "S", symbol);
	}
	
	void emitLevel(long time, boolean isBid, int ticks, int count) {
		onTrade(time, tickValue * ticks, count, isBid ? Tags.BID : -1);
	}
	
	/**
	 * Adds count to the level's volume and removes the level when it reaches zero. If the changed
	 * level was or becomes the first key, the new best level is emitted. Example: bids {100:5,
	 * 99:3} with updateLevel(bid, 100, -5) removes 100 and emits 99 with volume 3, then
	 * applyLevel(100, 0).
	 */
	void updateLevel(long time, boolean isBid, int ticks, int count) {
		int origin = ticks;
		TreeMap<Integer, Integer> levels = (isBid ? bidLevels : askLevels);
		Integer volume = levels.get(origin);
		if (volume == null)
			volume = count;
		else
			volume += count;
		
		assert (volume >= 0);
		
		boolean first = true;
		if (volume == 0) {
			first = levels.firstKey() == ticks;
			levels.remove(ticks);
		} else {
			levels.put(ticks, volume);
			first = levels.firstKey() == ticks;
		}
		
		if (first && levels.size() > 0) {
			emitLevel(time, isBid, levels.firstKey(), levels.firstEntry().getValue());
		}
		
		applyLevel(time, isBid, origin, volume);
	}
}
