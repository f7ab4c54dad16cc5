/*
 * Logs each error and passes it to an optional user ErrorListener, swallowing any Exception the
 * listener throws. Feed errors arrive through handle, which prefixes the reason with the source's
 * text and keeps any exception; reportError covers errors raised without one.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.ErrorListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ErrorReporter implements EventCallback
{
	private static final Logger logger = LoggerFactory.getLogger(ErrorReporter.class);

	private ErrorListener listener;

	public ErrorReporter()
	{
	}

	public final void setListener(ErrorListener listener)
	{
		this.listener = listener;
	}

	public final void clearListener()
	{
		this.listener = null;
	}

	public final void reportError(String channelId, String reason)
	{
		this.dispatchError(new ErrorEventArgs(channelId, reason));
	}

	private void dispatchError(ErrorEventArgs args)
	{
		if (args == null)
		{
			throw new NullPointerException("args == null");
		}

		if (args.getException() == null)
		{
			logger.error(args.getReason());
		}
		else
		{
			logger.error(args.getReason(), args.getException());
		}

		// Logging happens before the listener call, so an error is recorded even when no listener
		// is set or the listener fails.
		if (listener != null)
		{
			try
			{
				listener.onError(args);
			}
			catch (Exception ex)
			{
				logger.error("Exception inside user ErrorListener code", ex);
			}
		}
	}
	
	// event handlers
	@Override
	public final void handle(Object eventSource, Object eventArgs)
	{
		// Both casts expect an EventSource and ErrorEventArgs; anything else throws
		// ClassCastException.
		EventSource source = (EventSource)eventSource;
		ErrorEventArgs args = (ErrorEventArgs)eventArgs;
		
		if (args.getException() == null)
		{
			this.reportError(args.getChannelId(), source.toString() + " : " + args.getReason());
		}
		else
		{
			this.dispatchError(new ErrorEventArgs(args.getChannelId(), source.toString() + " : " + args.getReason(), args.getException()));
		}
	}
}
