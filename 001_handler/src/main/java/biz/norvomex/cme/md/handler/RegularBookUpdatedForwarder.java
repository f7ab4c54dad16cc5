/*
 * Relays regular book update events to one replaceable listener. Events are dropped when none is
 * set, and any exception the listener throws is logged rather than allowed to reach the caller.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.OrderBookUpdatedEventArgs;
import biz.norvomex.cme.md.handler.event.RegularBookUpdatedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RegularBookUpdatedForwarder implements RegularBookUpdatedListener
{
    private static final Logger logger = LoggerFactory.getLogger(RegularBookUpdatedForwarder.class);
    private RegularBookUpdatedListener listener;

    public final void setListener(RegularBookUpdatedListener listener)
    {
        this.listener = listener;
    }

    public final void clearListener()
    {
        this.listener = null;
    }

    @Override
    public void onRegularBookUpdated(OrderBookUpdatedEventArgs args)
    {
        // Null args throw NullPointerException before the listener is consulted, so the error
        // surfaces even when nobody is listening.
        if (args == null) throw new NullPointerException("args == null");

        if (this.listener != null)
        {
            try
            {
                this.listener.onRegularBookUpdated(args);
            }
            catch (Exception e)
            {
                logger.error("Exception inside user RegularBookUpdatedListener code", e);
            }
        }
    }
}
