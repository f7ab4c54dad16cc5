package velox.bookmap;

/**
 * In-process representation of an order with callback for the processing result.
 * Works as an order request and also as a resting order
 */
public final class Order3 extends ReplaceRequest {
	/**
	 * The same object rests in the book and is updated there as it fills.
	 */
	public boolean isBid;
	public OrderTimer handler;
}
