/*
 * Relays regular book change and change-reset events to one replaceable listener. Each method
 * rejects null args, skips delivery when no listener is set, and logs any exception the listener
 * throws so the caller keeps running.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.OrderBookChangedEventArgs;
import biz.norvomex.cme.md.handler.event.OrderBookEventArgs;
import biz.norvomex.cme.md.handler.event.RegularBookChangedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RegularBookChangedForwarder implements RegularBookChangedListener
{
    private static final Logger logger = LoggerFactory.getLogger(RegularBookChangedForwarder.class);
    /**
     * While null, events are dropped after the argument check; setListener and clearListener swap
     * it between calls.
     */
    private RegularBookChangedListener listener;

    public final void setListener(RegularBookChangedListener listener)
    {
        this.listener = listener;
    }

    public final void clearListener()
    {
        this.listener = null;
    }

    @Override
    public void onRegularBookChanged(OrderBookChangedEventArgs args)
    {
        if (args == null) throw new NullPointerException("args == null");

        if (this.listener != null)
        {
            try
            {
                this.listener.onRegularBookChanged(args);
            }
            catch (Exception e)
            {
                logger.error("Exception inside user RegularBookChangedListener code", e);
            }
        }
    }

    @Override
    public void onRegularBookChangesReset(OrderBookEventArgs args)
    {
        // The reset event follows the same rule as a change event: null args throw even when no
        // listener is set.
        if (args == null) throw new NullPointerException("args == null");

        if (this.listener != null)
        {
            try
            {
                this.listener.onRegularBookChangesReset(args);
            }
            catch (Exception e)
            {
                logger.error("Exception inside user RegularBookChangedListener code", e);
            }
        }
    }

}
