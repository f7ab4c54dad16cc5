package velox.bookmap;

/**
 * Interface for components that support a refresh operation.
 */
public interface Refreshable2 {
	/**
	 * Trigger a refresh.
	 */
	void refresh();
}
