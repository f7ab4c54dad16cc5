/*
 * Checked exception that wraps another exception as its cause.
 */
package velox.bookmap;

@SuppressWarnings("serial")
public final class WrappedException extends Exception {
	public WrappedException(Exception e) {
		super(e);
	}
}
