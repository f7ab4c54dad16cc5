package velox.bookmap;

/**
 * Interface for receiving an aggregated order book level change
 */
public interface BookSink {
	/**
	 * opCode 0 is top of book, 1 a level quantity and 2 a trade. Level volumes from OrderBook3 are
	 * deltas; those from DepthAggregator are totals.
	 */
	void updateLevel(String symbol, int opCode, boolean isBid, int price, int volume);
	void onRange(String symbol, double lower, double upper);
	void flush(String symbol);
}
