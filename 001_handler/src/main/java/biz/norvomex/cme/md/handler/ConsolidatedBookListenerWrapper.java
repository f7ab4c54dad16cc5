/*
 * Forwards consolidated book updates to an optional user listener, logging and swallowing any
 * Exception it throws so the caller keeps running; with no delegate set, updates are dropped after
 * the null check.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ConsolidatedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.OrderBookUpdatedEventArgs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The special purpose proxy that prevent user listener exceptions to affect Handler
 */
class ConsolidatedBookListenerWrapper implements ConsolidatedBookUpdatedListener
{
	private static final Logger logger = LoggerFactory.getLogger(ConsolidatedBookListenerWrapper.class);

	private ConsolidatedBookUpdatedListener delegate;

	public final void setDelegate(ConsolidatedBookUpdatedListener l)
	{
		delegate = l;
	}

	public final void clearDelegate()
	{
		delegate = null;
	}

	@Override
	public void onConsolidatedBookUpdated(OrderBookUpdatedEventArgs args)
	{
		// A null argument is rejected even when no delegate is set, so the check does not depend
		// on listener state.
		if (args == null)
		{
			throw new NullPointerException("args == null");
		}

		if (delegate != null)
		{
			try
			{
				delegate.onConsolidatedBookUpdated(args);
			}
			catch (Exception ex)
			{
				logger.error("Exception inside user ConsolidatedBookUpdatedListener code", ex);
			}
		}
	}
}
