// Stand-in for the TurboActivate licensing library's exception type (not served by any registry).
package turboactivate;

public class TurboActivateException extends Exception {
	public TurboActivateException(String message) {
		super(message);
	}
}
