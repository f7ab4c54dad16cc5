package velox.bookmap;

/**
 * Base order book request
 */
public class ReplaceRequest extends CancelRequest {
	/**
	 * An integer price level, also used as the book's map key.
	 */
	public int price;
	public int quantity;
}
