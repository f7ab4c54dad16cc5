/*
 * Signals invalid arguments as a TurboActivateException carrying a fixed message.
 */
package velox.bookmap;

import turboactivate.TurboActivateException;

public final class InvalidArgumentException extends TurboActivateException
{
    public InvalidArgumentException() {
        super("The arguments passed to the function are invalid. Double check your logic.");
    }
}
