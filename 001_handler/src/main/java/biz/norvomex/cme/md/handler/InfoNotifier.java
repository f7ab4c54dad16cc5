package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.InfoEventArgs;
import biz.norvomex.cme.md.handler.event.InfoListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which notifies about informational events
 */
class InfoNotifier implements EventCallback
{
	private static final Logger log = LoggerFactory.getLogger(InfoNotifier.class);
	private InfoListener infoListener;

	/**
	 * Initializes InfoNotifier
	 */
	public InfoNotifier()
	{

	}

	/**
	 * Sets informational events listener
	 * 
	 * @param infoListener
	 *            Informational events listener
	 */
	public final void setInfoListener(InfoListener infoListener)
	{
		this.infoListener = infoListener;
	}

	/**
	 * Removes informational events listener
	 */
	public final void clearInfoListener()
	{
		this.infoListener = null;
	}

	/**
	 * Notifies about informational event
	 * 
	 * @param channelId
	 *            Channel ID
	 * @param info
	 *            Informational message
	 */
	public final void notifyInfo(String channelId, String info)
	{
		// Both arguments are checked before logging, so a null never reaches the log or the
		// listener.
		if (channelId == null)
		{
			throw new NullPointerException("channelId == null");
		}
		if (info == null)
		{
			throw new NullPointerException("info == null");
		}
		log.info(info);

		if (this.infoListener != null)
		{
			// Listener exceptions are logged and swallowed, so reporting an event never fails the
			// caller.
			try
			{
				this.infoListener.onInfo(new InfoEventArgs(channelId, info));
			}
			catch (Exception e)
			{
				log.error("Exception inside user InfoListener code", e);
			}
		}
	}

	/**
	 * Notifies about informational event raised by the given event source
	 * 
	 * @param obj
	 *            Event source
	 * @param args
	 *            Informational event args
	 */
	@Override
	public final void handle(Object obj, Object args)
	{
		// Callers must pass an EventSource and InfoEventArgs, otherwise ClassCastException is
		// thrown. The source's toString() and " : " prefix the text.
		final EventSource source = (EventSource) obj;
		final InfoEventArgs infoArgs = (InfoEventArgs) args;
		this.notifyInfo(infoArgs.getChannelId(), source.toString() + " : " + infoArgs.getInfo());
	}
}
