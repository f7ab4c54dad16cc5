package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ImpliedBookChangedListener;
import biz.norvomex.cme.md.handler.event.OrderBookChangedEventArgs;
import biz.norvomex.cme.md.handler.event.OrderBookEventArgs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implied order book changed event dispatcher
 */
class ImpliedBookChangedDispatcher implements ImpliedBookChangedListener
{
	private static final Logger log = LoggerFactory.getLogger(ImpliedBookChangedDispatcher.class);
	/**
	 * Null means unsubscribed; events are then dropped.
	 */
	private ImpliedBookChangedListener listener;

	/**
	 * Subscribes to implied order book price change notifications
	 * 
	 * @param listener
	 *            Implied order book price change listener
	 */
	public final void setListener(ImpliedBookChangedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Unsubscribes from implied order book price change notifications
	 */
	public final void clearListener()
	{
		this.listener = null;
	}

	/**
	 * Forwards implied order book change to the user listener
	 * 
	 * @param args
	 *            Event args
	 */
	public void onImpliedBookChanged(OrderBookChangedEventArgs args)
	{
		// Null args throw even when no listener is set, so the error shows up whether or not
		// anyone subscribed.
		if (args == null)
		{
			throw new NullPointerException("args == null");
		}
		if (this.listener != null)
		{
			// Exceptions from the user listener are logged and swallowed, so they never reach the
			// caller delivering book changes.
			try
			{
				this.listener.onImpliedBookChanged(args);
			}
			catch (Exception e)
			{
				log.error("Exception inside user ImpliedBookChangedListener code", e);
			}
		}
	}

	/**
	 * @param args
	 *            Event args
	 */
	public void onImpliedBookChangesReset(OrderBookEventArgs args)
	{
		// Same rules as onImpliedBookChanged: null args throw, listener exceptions are logged
		// only.
		if (args == null)
		{
			throw new NullPointerException("args == null");
		}
		if (this.listener != null)
		{
			try
			{
				this.listener.onImpliedBookChangesReset(args);
			}
			catch (Exception e)
			{
				log.error("Exception inside user ImpliedBookChangedListener code", e);
			}
		}
	}
}
