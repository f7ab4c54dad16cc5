/*
 * Serialises every order-book mutation and wraps it in beforeUpdate and afterUpdate hooks. A
 * subclass can then gather the listener events that one add, replace or cancel produces and emit
 * them together. Range notices pass straight to the downstream sink.
 */
package velox.bookmap;

public abstract class AbstractOrderBook extends OrderBook3 implements BookSink {
	/**
	 * Held here as well because the base book's listener can be redirected; this reference stays
	 * fixed on the final sink.
	 */
	protected final BookSink downstream;
	//
	protected abstract void beforeUpdate();
	protected abstract void afterUpdate();
	//
	public AbstractOrderBook(Instrument config, BookSink downstream) {
		super(config, downstream);
		this.downstream = downstream;
	}
	//
	@Override
	public final synchronized void addOrder(Order3 order) {
		beforeUpdate();
		super.addOrder(order);
		afterUpdate();
	}
	@Override
	public final synchronized void replaceOrder(ReplaceRequest request) {
		beforeUpdate();
		super.replaceOrder(request);
		afterUpdate();
	}
	@Override
	public final synchronized void cancelOrder(CancelRequest request) {
		beforeUpdate();
		super.cancelOrder(request);
		afterUpdate();
	}
	@Override
	public final void onRange(String symbol, double low, double high) {
		downstream.onRange(symbol, low, high);
	}
}
