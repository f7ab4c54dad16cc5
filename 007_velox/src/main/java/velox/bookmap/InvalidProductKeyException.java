package velox.bookmap;

import turboactivate.TurboActivateException;

/**
 * Indicates that the product key is invalid or missing.
 */
public final class InvalidProductKeyException extends TurboActivateException
{
    /**
     * Carries a fixed message only.
     */
    public InvalidProductKeyException()
    {
        super("The product key is invalid or there\'s no product key.");
    }
}
