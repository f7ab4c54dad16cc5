/*
 * Runnable that unsubscribes the given instrument, by its accountId, through the trader's provider
 * when run.
 */
package velox.bookmap;

import velox.ib.Book_Trader_Ninja;

public final class UnsubscribeTask implements Runnable {
	public UnsubscribeTask(Book_Trader_Ninja bookTraderNinja, OrderManager order) {
		trader = bookTraderNinja;
		instrument = order;
	}

	private Book_Trader_Ninja trader;
	private OrderManager instrument;
	

	@Override
	public final void run() {
		Book_Trader_Ninja.getProvider(trader).unsubscribe(instrument.accountId);
	}
}
