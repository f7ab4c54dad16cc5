/*
 * Relays order id events to one replaceable listener. Events are dropped when no listener is set,
 * and any exception the listener throws is logged instead of being propagated, so a failing
 * listener cannot interrupt the caller.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.OrderIdEventArgs;
import biz.norvomex.cme.md.handler.event.OrderIdListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class OrderIdListenerForwarder implements OrderIdListener
{
    private static final Logger logger = LoggerFactory.getLogger(OrderIdListenerForwarder.class);

    private OrderIdListener listener;

    public final void setListener(OrderIdListener listener)
    {
        this.listener = listener;
    }

    public final void clearListener()
    {
        this.listener = null;
    }

    @Override
    public void onOrderIdsReceived(OrderIdEventArgs args)
    {
        // A null event is rejected before the listener check, so it throws even when no listener
        // is set.
        if (args == null) throw new NullPointerException("args == null");

        if (this.listener != null)
        {
            try
            {
                this.listener.onOrderIdsReceived(args);
            }
            catch (Exception e)
            {
                logger.error("Exception inside user OrderIdListener code", e);
            }
        }
    }
}
