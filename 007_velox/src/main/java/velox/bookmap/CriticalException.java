package velox.bookmap;

/**
 * A failure the process can't recover from, such as a structured exception caught by the native
 * exception hook.
 */
public final class CriticalException extends RuntimeException {
	public CriticalException(String message, boolean fatal) {
		super(message);
	}
}
