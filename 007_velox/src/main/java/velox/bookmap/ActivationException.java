package velox.bookmap;

/**
 * An activation exception.
 */
public final class ActivationException extends Exception
{
    /**
     * Creates a new activation exception with an explanatory
     * message attached.
     *
     * @param message the message
     */
    public ActivationException(String message)
    {
        super(message);
    }
}
