package velox.bookmap;

/**
 * Deferred best-quote update, run at once or replayed from IqFeedConnection's pending queue.
 */
final class QuoteUpdate implements Runnable
{
	private IqFeedConnection provider;
	private String symbol;
	private boolean isBid;
	private double price;
	private long quantity;

	QuoteUpdate(IqFeedConnection provider, String symbol, boolean isBid, double price, long quantity)
	{
		this.provider = provider;
		this.symbol = symbol;
		this.isBid = isBid;
		this.price = price;
		this.quantity = quantity;
	}

	@Override
	public final void run()
	{
		provider.sink.updateQuote(symbol, isBid, price, quantity);
	}
}
