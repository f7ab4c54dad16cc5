/*
 * Exception carrying a fixed message for a product key already activated on the maximum number of
 * computers.
 */
package velox.bookmap;

import turboactivate.TurboActivateException;

public final class ActivationLimitException extends TurboActivateException {
    public ActivationLimitException() {
        super("The product key has already been activated with the maximum number of computers.");
    }
}
