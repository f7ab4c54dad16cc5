/*
 * Background loop that, once a second, retries tick-size detection for each subscribed symbol not
 * yet ready. It tries depth samples first, then best-quote samples, and stops when its thread is
 * interrupted.
 */
package velox.bookmap;

final class PipsMonitor implements Runnable
{
	private IqFeedConnection provider;

	PipsMonitor(IqFeedConnection provider)
	{
		this.provider = provider;
	}

	@Override
	public final void run()
	{
		try
		{
			while (!provider.monitorThread.isInterrupted())
			{
				// Locking the provider matches its synchronized callbacks, so the sets are not
				// changed mid-iteration.
				synchronized (provider)
				{
					for (String symbol : provider.subscribed)
					{
						if (!provider.readySymbols.contains(symbol))
						{
							provider.maybeComputePips(symbol, provider.level2Pips);
						}

						// Checked again because the depth pass may have just made the symbol
						// ready.
						if (!provider.readySymbols.contains(symbol))
						{
							provider.maybeComputePips(symbol, provider.level1Pips);
						}
					}
				}
				Thread.sleep(1000);
			}
		}
		catch (InterruptedException e)
		{
			Logger2.warn("PIPS monitor thread interrupted", e);
		}
	}
}
