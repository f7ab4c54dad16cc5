package velox.bookmap;

/**
 * Receives every line written by Logger2 after it registered with Logger2.addListener.
 */
public interface LogListener {
	void log(String message);
}
