/*
 * Callbacks Level1Connection makes per parsed line: fundamentals, symbol messages, best bid and
 * ask, last trades, and feed connect or disconnect.
 */
package velox.bookmap;

public interface Level1Listener extends ConnectionListener3
{
	void onFundamental(String symbol, String description);

	void onMessage(String text);

	void onBestQuote(String symbol, boolean isBid, double price, long quantity, int precision);

	void onLastTrade(String symbol, double price, long quantity, boolean isBuy);

	void onFeedConnected();

	void onFeedDisconnected();

}
