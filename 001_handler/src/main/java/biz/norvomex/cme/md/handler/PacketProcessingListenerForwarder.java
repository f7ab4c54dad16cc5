/*
 * Relays packet processing start and finish notifications to one replaceable listener. It does
 * nothing while no listener is set, and it logs any exception the listener throws instead of
 * passing it to the caller.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.PacketProcessingEventArgs;
import biz.norvomex.cme.md.handler.event.PacketProcessingListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PacketProcessingListenerForwarder implements PacketProcessingListener
{

    private static final Logger logger = LoggerFactory.getLogger(PacketProcessingListenerForwarder.class);

    /**
     * Read on each call, so setListener or clearListener takes effect from the next notification.
     */
    private PacketProcessingListener listener;

    public final void setListener(PacketProcessingListener listener)
    {
        this.listener = listener;
    }

    public final void clearListener()
    {
        this.listener = null;
    }

    @Override
    public void onPacketProcessingStarted(PacketProcessingEventArgs args)
    {
        // There is no null check on args here, so a null is handed to the listener as it is.
        if (listener != null)
        {
            try
            {
                this.listener.onPacketProcessingStarted(args);
            }
            catch (Exception e)
            {
                logger.error("Exception inside user MessageProcessingListener code", e);
            }
        }
    }

    @Override
    public void onPacketProcessingFinished(PacketProcessingEventArgs args)
    {
        if (listener != null)
        {
            try
            {
                this.listener.onPacketProcessingFinished(args);
            }
            catch (Exception e)
            {
                logger.error("Exception inside user MessageProcessingListener code", e);
            }
        }
    }

}
