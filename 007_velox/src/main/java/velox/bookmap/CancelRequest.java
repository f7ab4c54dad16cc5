package velox.bookmap;

/**
 * Base order book request
 */
public class CancelRequest {
	/**
	 * Looked up in the book's index of resting orders; ids that are not resting are ignored.
	 */
	public long id;
}
