/*
 * Order2 fixed to the LMT type; all other arguments pass straight to Order2.
 */
package velox.bookmap;

public final class LimitOrder extends Order2 {
	public LimitOrder(int quantity, OrderManager instrument, boolean buy, double price2,
			double price, int depth) {
		super(quantity, instrument, buy, OrderType.LMT, price2, price, depth);
	}
}
