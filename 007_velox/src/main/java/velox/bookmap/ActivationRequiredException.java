/*
 * Unchecked TurboActivate exception that always carries the message that the product needs
 * activation.
 */
package velox.bookmap;

import turboactivate.TurboActivateException;

public final class ActivationRequiredException extends TurboActivateException
{
    public ActivationRequiredException()
    {
        super("The product needs to be activated.");
    }
}
