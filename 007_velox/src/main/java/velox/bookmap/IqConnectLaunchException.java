/*
 * Wraps the IOException thrown when starting the external feed executable.
 */
package velox.bookmap;

public final class IqConnectLaunchException extends Exception
{
	public IqConnectLaunchException(Exception e)
	{
		super(e);
	}
}
