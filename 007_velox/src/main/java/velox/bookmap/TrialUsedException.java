/*
 * Signals that the trial extension was already used, always with one fixed message.
 */
package velox.bookmap;

import turboactivate.TurboActivateException;

public final class TrialUsedException extends TurboActivateException {

    public TrialUsedException() {
        super("The trial extension has already been used.");
    }

}
