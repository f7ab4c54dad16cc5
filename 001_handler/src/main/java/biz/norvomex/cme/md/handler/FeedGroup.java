/*
 * Merges packets from up to two multicast feeds, A and B, into one bounded queue and drains that
 * queue on a single daemon worker thread, which hands each packet to the subclass's handlePacket.
 * Feeds call onPacket, which wraps the bytes as a ReceivedPacket and enqueues it. FeedLoop starts
 * the feeds, calls processNextPacket until it returns false, then stops the feeds. start and stop
 * share activeCount, stopping and thread: start creates the thread only on the first activation,
 * and stop interrupts the thread and waits for it. When no packet arrives within a poll interval,
 * each feed is checked for silence and reported to the absence listener.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.InfoEventArgs;
import biz.norvomex.cme.md.handler.event.NoDataOnFeedReceivedEventArgs;
import biz.norvomex.cme.md.handler.event.PacketAbsenceListener;
import biz.norvomex.cme.md.handler.event.WarningEventArgs;
import biz.norvomex.cme.sbe.MessageSchema;
import biz.norvomex.cme.sbe.TemplateNotFoundException;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class FeedGroup extends EventSource implements MulticastFeed.PacketListener
{
    private static final Logger logger = LoggerFactory.getLogger(FeedGroup.class);

    private final int receiveTimeout;

    /**
     * Set by stop before it interrupts the worker, and read by processNextPacket after each poll
     * and by FeedLoop when it decides whether to restart; volatile so the worker thread sees the
     * change.
     */
    private volatile boolean stopping = false;

    /**
     * Holds at most 10000 packets; once full, put in onPacket blocks, so a handler slower than the
     * feeds holds up whoever calls onPacket.
     */
    private final BlockingQueue<ReceivedPacket> packetQueue = new LinkedBlockingQueue<ReceivedPacket>(10000);

    MulticastFeed feedA;
    MulticastFeed feedB;
    private final MessageSchema schema;

    private Thread thread;

    /**
     * Counts start calls that no FeedLoop pass has used up yet; the move from 0 to 1 creates the
     * thread, and each finished pass decrements the count.
     */
    private final AtomicInteger activeCount = new AtomicInteger(0);
    protected final CmeMdHandler handler;

    protected PacketHandler packetListener;

    private PacketAbsenceListener absenceListener;

    private Base64 encoder = new Base64();

    public FeedGroup(CmeMdHandler handler, ConnectionType connection, MarketDataHandlerConfig config, ConnectionDescription feedAConnection, ConnectionDescription feedBConnection, int socketBufferSize)
    {
        super(connection + "FeedGroup", config.getChannelId());
        this.handler = handler;
        schema = config.getSchema();

        // A feed-specific interface takes precedence over the shared one; the two results are
        // compared by reference below.
        NetworkInterface localInterfaceA = handler.getLocalNetworkInterfaceA() != null ? handler.getLocalNetworkInterfaceA() : handler.getLocalNetworkInterface();
        NetworkInterface localInterfaceB = handler.getLocalNetworkInterfaceB() != null ? handler.getLocalNetworkInterfaceB() : handler.getLocalNetworkInterface();

        // A single receiver serves both connections only when the option is set, both connections
        // exist, their ports match and both feeds resolve to the same interface object; feedA is
        // then configured with both connections and feedB stays null.
        if (handler.getUseOneReceiverOnSamePort() && feedAConnection != null && feedBConnection != null && feedAConnection.getPort() == feedBConnection.getPort() && localInterfaceA == localInterfaceB)
        {
            logger.info("{} will join both multicast connections with same port", toString());
            feedA = new MulticastFeed(handler.getChannelId(), connection, FeedType.A, handler.getReceiveTimeoutInMilliseconds(), this);
            feedA.configure(feedAConnection, feedBConnection, localInterfaceA, socketBufferSize);
        }
        else
        {
            if (feedAConnection != null)
            {
                feedA = new MulticastFeed(handler.getChannelId(), connection, FeedType.A, handler.getReceiveTimeoutInMilliseconds(), this);
                feedA.configure(feedAConnection, null, localInterfaceA, socketBufferSize);
            }
            if (feedBConnection != null)
            {
                feedB = new MulticastFeed(handler.getChannelId(), connection, FeedType.B, handler.getReceiveTimeoutInMilliseconds(), this);
                feedB.configure(feedBConnection, null, localInterfaceB, socketBufferSize);
            }
        }

        this.getErrorDispatcher().registerSubscriptionHandler(new ErrorEventSubscriber(this));

        // Anyone subscribing to this group's warnings is subscribed directly to each existing
        // feed's dispatcher; info subscriptions below are forwarded the same way.
        this.getWarningDispatcher().registerSubscriptionHandler(new EventSource2<EventSource, WarningEventArgs>()
        {
            @Override
            public final void subscribe(EventCallback<EventSource, WarningEventArgs> c1)
            {
                if (feedA != null)
                {
                    feedA.getWarningDispatcher().subscribe(c1);
                }

                if (feedB != null)
                {
                    feedB.getWarningDispatcher().subscribe(c1);
                }
            }
        });

        this.getInfoDispatcher().registerSubscriptionHandler(new EventSource2<EventSource, InfoEventArgs>()
        {
            @Override
            public final void subscribe(EventCallback<EventSource, InfoEventArgs> c1)
            {
                if (feedA != null)
                {
                    feedA.getInfoDispatcher().subscribe(c1);
                }

                if (feedB != null)
                {
                    feedB.getInfoDispatcher().subscribe(c1);
                }
            }
        });

        // Used by reportAbsence as the silence threshold passed to each feed.
        receiveTimeout = handler.getReceiveTimeoutInMilliseconds();
    }

    public final void setPacketListener(PacketHandler listener)
    {
        packetListener = listener;
    }

    public final void setAbsenceListener(PacketAbsenceListener listener)
    {
        absenceListener = listener;
    }

    public final void start()
    {
        // Only the call that moves the count from 0 to 1 creates the thread; later calls only
        // raise the count, which makes FeedLoop run another pass. Example: two starts before a
        // pass ends give a count of 2; when the pass ends the count drops to 1 and the loop
        // restarts, and after the next pass it reaches 0 and the thread exits.
        if (1 == activeCount.incrementAndGet())
        {
            thread = new Thread(new FeedLoop(this), "Norvomex.CmeMdHandler." + getName());
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Returns at once when nothing is active. The interrupt wakes the worker from its poll, and
     * join waits until FeedLoop has stopped both feeds. Clearing stopping and resetting the count
     * afterwards lets a later start create a new thread.
     */
    public final synchronized void stop() throws InterruptedException
    {
        if (0 == activeCount.get())
            return;
        stopping = true;
        if (thread != null)
        {
            thread.interrupt();
            thread.join();
        }
        stopping = false;
        activeCount.set(0);
    }

    protected void clearQueue() throws InterruptedException
    {
        packetQueue.clear();
    }

    private boolean processNextPacket()
    {
        try
        {
            // Waits up to one second. The stopping check comes after the poll, so a packet taken
            // during shutdown is dropped without being handled.
            ReceivedPacket packet = packetQueue.poll(1000, TimeUnit.MILLISECONDS);
            if (stopping)
                return false;
            if (packet != null)
            {
                Holder<Boolean> abort = new Holder<Boolean>(false);
                logPacket(packet);
                handlePacket(packet, abort);
                // The subclass sets abort to true to end the current pass; returning false makes
                // FeedLoop stop the feeds and perhaps restart them.
                return !abort.value.booleanValue();
            }
            // no packet within the poll interval: check the feeds for missing data
            if (absenceListener == null || !handler.getReportNoDataWarning())
                return true;
            reportAbsence(feedA);
            reportAbsence(feedB);
            return true;
        }
        catch (InterruptedException ex)
        {
            // An interrupt, as sent by stop, ends the current pass.
            return false;
        }
    }

    private void reportAbsence(MulticastFeed feed)
    {
        // A null feed is skipped. A report is sent only when isSilentFor passes for the receive
        // timeout.
        if (feed != null && feed.isSilentFor(receiveTimeout))
        {
            absenceListener.onPacketAbsence(new NoDataOnFeedReceivedEventArgs(feed.getName(), feed.getConnectionType(), feed.getFeedType(), handler.getReceiveTimeoutInMilliseconds()));
        }
    }
    
    /**
     * Every packet is logged at info level as the Base64 text of its raw bytes before it is
     * handled; subclasses may override this.
     */
    protected void logPacket(ReceivedPacket packet) 
    {
        logger.info("{} : Packet [{}].", toString(), encoder.encodeAsString(packet.getRaw()));
    }

    @Override
    public final void onPacket(MulticastFeed feed, byte[] data) throws InterruptedException, IOException, TemplateNotFoundException
    {
        // The packet is built before it is enqueued, so an exception from the ReceivedPacket
        // constructor or from put reaches the caller and nothing is queued.
        ReceivedPacket packet = new ReceivedPacket(data, feed.getFeedType(), schema);
        packetQueue.put(packet);
        feed.touch();
    }

    protected abstract void handlePacket(ReceivedPacket packet, Holder<Boolean> abort);

    interface PacketHandler
    {
        void handlePacket(ReceivedPacket packet, Holder<Boolean> abort);
    }

    final class FeedLoop implements Runnable
    {
        private FeedGroup owner;

        public FeedLoop(FeedGroup owner)
        {
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            boolean doLoop = true;
            do
            {
                logger.info("{} started.", owner.toString());
                try
                {
                    // Packets left over from a previous pass are discarded before the feeds start
                    // again.
                    clearQueue();
                    if (feedA != null)
                    {
                        feedA.start(owner.handler.getUdpClientFactory());
                    }
                    if (feedB != null)
                    {
                        feedB.start(owner.handler.getUdpClientFactory());
                    }
                    while (processNextPacket())
                        ;
                }
                catch (Exception ex)
                {
                    // An exception while starting the feeds or processing packets ends the pass
                    // but still falls through to stopping both feeds.
                    fireError(getName() + " : ", ex);
                }
                if (feedA != null)
                {
                    // Each feed is stopped inside its own try, so a failure on A still lets B be
                    // stopped.
                    try
                    {
                        feedA.stop();
                    }
                    catch (Exception e1)
                    {
                        logger.warn("Exception while stopping {}: {}", feedA.getName(), e1.getMessage());
                    }
                }
                if (feedB != null)
                {
                    try
                    {
                        feedB.stop();
                    }
                    catch (Exception e1)
                    {
                        logger.warn("Exception while stopping {}: {}", feedB.getName(), e1.getMessage());
                    }
                }
                logger.info("{} stopped.", owner.toString());
                // Because of short-circuit evaluation, the count is decremented only when no stop
                // is in progress; during a stop, stop itself resets the count to 0.
                doLoop = !stopping && (0 != activeCount.decrementAndGet());
            }
            while (doLoop);
        }
    }
}
