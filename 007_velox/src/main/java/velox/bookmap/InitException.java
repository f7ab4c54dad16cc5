package velox.bookmap;

/**
 * Wraps any failure while starting IQConnect or opening its connections.
 */
public final class InitException extends Exception
{
	public InitException(Exception e)
	{
		super(e);
	}
}
