package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.HandlerStateChangedEventArgs;
import biz.norvomex.cme.md.handler.event.HandlerStateChangedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which notifies about handler state changes
 */
class HandlerStateNotifier
{
	private static final Logger log = LoggerFactory.getLogger(HandlerStateNotifier.class);
	/**
	 * Null when no listener is set; changes are then only logged.
	 */
	private HandlerStateChangedListener listener;

	/**
	 * Sets handler state change listener
	 * 
	 * @param listener
	 *            Handler state change listener
	 */
	public final void setListener(HandlerStateChangedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Removes handler state change listener
	 */
	public final void clearListener()
	{
		this.listener = null;
	}

	/**
	 * Notifies about handler state changes
	 * 
	 * @param channelId
	 *            Channel identifier
	 * @param oldState
	 *            Old state
	 * @param newState
	 *            New state
	 */
	public final void notifyStateChanged(String channelId, HandlerState oldState, HandlerState newState)
	{
		HandlerStateChangedEventArgs args = new HandlerStateChangedEventArgs(channelId, oldState, newState);
		if (args == null)
		{
			throw new NullPointerException("state == null");
		}

		// A null old state marks the first transition, so only the new state is logged.
		if (args.getOldState() == null)
		{
			log.info("[{}] CmeMdHandler : State changed to {}", args.getChannelId(), args.getNewState());
		}
		else
		{
			log.info("[{}] CmeMdHandler : State changed from {} to {}", args.getChannelId(), args.getOldState(),
					args.getNewState());
		}

		// The listener is read without locking. Exceptions from user code are logged and
		// swallowed, so they never reach the code that changed the state.
		if (this.listener != null)
		{
			try
			{
				this.listener.onHandlerStateChanged(args);
			}
			catch (Exception e)
			{
				log.error("[{}] CmeMdHandler : Exception inside user HandlerStateChangedListener code",
						args.getChannelId(), e);
			}
		}
	}
}
