/*
 * Holds one depth-book quote so that IqFeedConnection can apply it at once or queue it until the
 * symbol's tick size is set. run passes the stored values to provider.sink.updateDepth.
 */
package velox.bookmap;

final class DepthUpdate implements Runnable
{
	private IqFeedConnection provider;
	private String symbol;
	private boolean isBid;
	private double price;
	private long quantity;
	private int pos;
	private boolean isImplied;

	DepthUpdate(IqFeedConnection provider, String symbol, boolean isBid, double price, long quantity, int pos, boolean isImplied)
	{
		this.provider = provider;
		this.symbol = symbol;
		this.isBid = isBid;
		this.price = price;
		this.quantity = quantity;
		this.pos = pos;
		this.isImplied = isImplied;
	}

	@Override
	public final void run()
	{
		provider.sink.updateDepth(symbol, isBid, price, quantity, pos, isImplied);
	}
}
