/*
 * Wraps any other failure during launch and socket setup.
 */
package velox.bookmap;

public final class IqFeedConnectionException extends Exception
{
	public IqFeedConnectionException(Exception e)
	{
		super(e);
	}
}
