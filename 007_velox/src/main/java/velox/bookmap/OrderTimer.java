package velox.bookmap;

/**
 * Callback notified when an order enters the book and when it leaves it
 */
public interface OrderTimer {
	/**
	 * Fires whenever an order leaves the book: on cancel, on replace, when a resting order is
	 * fully filled, or when an order fills completely on insert.
	 */
	void onTimeout(long orderId);

	/**
	 * Called at the start of every insert, including re-inserts from replaceOrder.
	 */
	void addOrder(Order3 order);
}
