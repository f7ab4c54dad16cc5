/*
 * Holds one last-trade event so that IqFeedConnection can apply it at once or after tick-size
 * detection. run passes it to provider.sink.updateTrade.
 */
package velox.bookmap;

final class TradeUpdate implements Runnable
{
	private IqFeedConnection provider;
	private String symbol;
	private double price;
	private long quantity;
	private boolean isBuy;

	TradeUpdate(IqFeedConnection provider, String symbol, double price, long quantity, boolean isBuy)
	{
		this.provider = provider;
		this.symbol = symbol;
		this.price = price;
		this.quantity = quantity;
		this.isBuy = isBuy;
	}

	@Override
	public final void run()
	{
		// The int cast keeps only the low 32 bits of quantity.
		provider.sink.updateTrade(symbol, price, (int) quantity, isBuy);
	}
}
