package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.NoDataOnFeedReceivedEventArgs;
import biz.norvomex.cme.md.handler.event.PacketAbsenceListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of the PacketAbsenceListener that writes into the default logger message 
 * about absence of packets on feed.
 */
class PacketAbsenceLogger implements PacketAbsenceListener
{

    private static final Logger logger = LoggerFactory.getLogger(PacketAbsenceLogger.class);

    /**
     * No instance state, and the logger is static.
     */
    public PacketAbsenceLogger()
    {
    }

    /**
     * Writes the message to default logger.
     */
    @Override
    public void onPacketAbsence(NoDataOnFeedReceivedEventArgs args)
    {
        // A null argument throws before anything is logged.
        if (args == null) throw new NullPointerException("args == null");
        // Logged at warn level through args.toString().
        logger.warn(args.toString());
    }
}
