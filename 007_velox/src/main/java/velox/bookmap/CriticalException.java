package velox.bookmap;

/**
 * A failure the process can't recover from, such as a structured exception caught by the native
 * exception hook.
 */
public final class CriticalException extends RuntimeException {
	public final boolean fatal;

	public CriticalException(String message, boolean fatal) {
		super(message);
		this.fatal = fatal;
	}
}
