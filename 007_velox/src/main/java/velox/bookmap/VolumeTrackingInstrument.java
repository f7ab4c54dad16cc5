/*
 * Labeled instrument that feeds tradeStats with prices from both trades and recorded orders, after
 * the normal superclass handling.
 */
package velox.bookmap;

/**
 * Passes the price of each trade on to the trade statistics.
 */
public final class VolumeTrackingInstrument extends LabeledInstrument {

    public VolumeTrackingInstrument(String symbol, int instrumentId, String exchange,
            String securityType, String accountId, String label) {
    	super(symbol, instrumentId, exchange, securityType, accountId, label);
    }

	@Override
	public final void onTrade(long time, double price, int size, int orderType) {
		super.onTrade(time, price, size, orderType);
		tradeStats.recordPrice(price);
	}

	/**
	 * Order prices reach tradeStats as well, so the statistics cover both trade and order records.
	 */
	@Override
	public final void recordOrder(long time, int dealId, int qty, int yield, double price, int orderType) {
		super.recordOrder(time, dealId, qty, yield, price, orderType);
		tradeStats.recordPrice(price);
	}
}
