package velox.bookmap;

/**
 * Receiver of market data and feed state. IqFeedConnection wraps the one it is given in a
 * DepthUpdater before using it.
 */
public interface MarketSink
{
	void updateQuote(String symbol, boolean isBid, double price, long size);

	void addSymbol(String symbol, String description, String webLink);

	void clearSymbol(String symbol);

	void setTickSize(String symbol, double pips, double sizeMultiplier);

	void updateDepth(String symbol, boolean isBid, double price, long size, int mmid, boolean isImplied);

	void updateTrade(String symbol, double price, int size, boolean isBuy);

	void exitApplication();

	void onFeedDisconnected();

	void onFeedReconnected();

	void showSymbolError(String symbol, boolean show, boolean modal);
}
