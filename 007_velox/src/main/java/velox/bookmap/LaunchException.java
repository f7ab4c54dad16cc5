package velox.bookmap;

/**
 * Thrown when the IQConnect process cannot be started.
 */
public final class LaunchException extends Exception
{
	public LaunchException(Exception e)
	{
		super(e);
	}
}
