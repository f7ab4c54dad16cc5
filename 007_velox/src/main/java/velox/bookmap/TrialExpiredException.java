package velox.bookmap;

import turboactivate.TurboActivateException;

/**
 * Exception indicates that the trial has expired.
 */
public final class TrialExpiredException extends TurboActivateException {

	/**
	 * Fixed message, with no cause or detail.
	 */
	public TrialExpiredException() {
		super("The trial extension has expired.");
	}
}
