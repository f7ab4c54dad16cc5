/*
 * Startup-only connection to the local admin port: it waits for a connected state, asking for a
 * connect at most once, and ignores every later line.
 */
package velox.bookmap;

import java.io.IOException;

public final class AdminConnection extends SocketFeedConnection
{
	public AdminConnection(ConnectionListener3 listener)
	{
		super(LutBuilder.readRegistryInt("AdminPort", 9300), listener);
	}

	@Override
	protected final void onConnected() throws IOException, IqConnectVersionException
	{
		synchronized (sendLock)
		{
			synchronized (readLock)
			{
				String line;
				boolean connectingInitiated = false;

				// The reader thread has not started yet, so lines are read here directly. A ",Not
				// Connected," line sends S,CONNECT once, a ",Connected," line ends the wait, and
				// an "E,5.1" line makes connect fail with IqConnectVersionException.
				while ((line = reader.readLine()) != null)
				{
					if (line.contains(",Not Connected,") && !connectingInitiated)
					{
						connectingInitiated = true;
						send("S,CONNECT");
					}
					else if (line.contains(",Connected,"))
					{
						break;
					}
					else if (line.startsWith("E,5.1"))
					{
						throw new IqConnectVersionException();

					}
				}
			}
		}
	}

	@Override
	protected final void onLine(String line)
	{
		// drop all input
	}
}
