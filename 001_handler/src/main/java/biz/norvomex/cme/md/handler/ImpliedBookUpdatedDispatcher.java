package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ImpliedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.OrderBookUpdatedEventArgs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implied order book updated event dispatcher
 */
class ImpliedBookUpdatedDispatcher implements ImpliedBookUpdatedListener
{
	private static final Logger log = LoggerFactory.getLogger(ImpliedBookUpdatedDispatcher.class);
	private ImpliedBookUpdatedListener listener;

	/**
	 * Sets listener to updated implied order book
	 * 
	 * @param listener
	 *            Listener to updated implied order book
	 */
	public final void setListener(ImpliedBookUpdatedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Removes listener to updated implied order book
	 */
	public final void clearListener()
	{
		this.listener = null;
	}

	/**
	 * Forwards implied order book update to the user listener
	 * 
	 * @param args
	 *            Event args
	 */
	public void onImpliedBookUpdated(OrderBookUpdatedEventArgs args)
	{
		// Null args throw before the listener check, even with no subscriber.
		if (args == null)
		{
			throw new NullPointerException("args == null");
		}
		if (this.listener != null)
		{
			// Listener exceptions are logged and not rethrown, so a failing listener never
			// interrupts update delivery.
			try
			{
				this.listener.onImpliedBookUpdated(args);
			}
			catch (Exception e)
			{
				log.error("Exception inside user RegularBookUpdatedListener code", e);
			}
		}
	}
}
