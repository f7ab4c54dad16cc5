package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.TemplateNotFoundException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One multicast feed (A or B) of a connection type: joins its group or groups through a UdpClient
 * and passes every received datagram to the listener on its own daemon thread.
 */
final class MulticastFeed extends EventSource
{
    private static final Logger logger = LoggerFactory.getLogger(MulticastFeed.class);

    interface PacketListener
    {
        void onPacket(MulticastFeed feed, byte[] data) throws InterruptedException, IOException, TemplateNotFoundException;
    }

    private final ConnectionType connectionType;
    private final FeedType feedType;
    private final PacketListener listener;

    private ConnectionDescription connection;
    private ConnectionDescription secondConnection;
    private NetworkInterface networkInterface;
    private int socketBufferSize;

    private UdpClient client;
    private Thread thread;
    private volatile boolean running = false;
    private volatile long lastPacketTime = System.currentTimeMillis();

    MulticastFeed(String channelId, ConnectionType connectionType, FeedType feedType, int receiveTimeout, PacketListener listener)
    {
        super(connectionType + "Feed" + feedType, channelId);
        this.connectionType = connectionType;
        this.feedType = feedType;
        this.listener = listener;
    }

    /**
     * The second connection, when given, is joined on the same client, so it must use the same port.
     */
    void configure(ConnectionDescription connection, ConnectionDescription secondConnection, NetworkInterface networkInterface, int socketBufferSize)
    {
        this.connection = connection;
        this.secondConnection = secondConnection;
        this.networkInterface = networkInterface;
        this.socketBufferSize = socketBufferSize;
    }

    ConnectionType getConnectionType()
    {
        return connectionType;
    }

    FeedType getFeedType()
    {
        return feedType;
    }

    void start(UdpClientFactory factory) throws IOException
    {
        client = factory.create();
        join(connection);
        if (secondConnection != null)
            join(secondConnection);

        touch();
        running = true;
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                receive();
            }
        }, "Norvomex.CmeMdHandler." + getName());
        thread.setDaemon(true);
        thread.start();
    }

    private void join(ConnectionDescription description) throws IOException
    {
        client.joinMulticastGroup(description.getPort(), new InetSocketAddress(description.getIp(), description.getPort()), networkInterface, socketBufferSize);
        fireInfo(toString() + " : joined " + description.getIp() + ":" + description.getPort() + ".");
    }

    private void receive()
    {
        while (running)
        {
            try
            {
                listener.onPacket(this, client.receive());
            }
            catch (InterruptedException ex)
            {
                return;
            }
            catch (Exception ex)
            {
                // Closing the client in stop() ends a blocked receive with an exception.
                if (!running)
                    return;
                fireError(toString() + " : ", ex);
            }
        }
    }

    void stop() throws InterruptedException
    {
        running = false;
        if (client != null)
        {
            client.close();
            client = null;
        }
        if (thread != null)
        {
            thread.interrupt();
            thread.join();
            thread = null;
        }
        logger.info("{} stopped.", toString());
    }

    /**
     * Marks that a packet was received now.
     */
    void touch()
    {
        lastPacketTime = System.currentTimeMillis();
    }

    /**
     * True once a fresh period of the given milliseconds has passed without a packet; the period then
     * starts again, so an idle feed is reported once per period.
     */
    boolean isSilentFor(int timeout)
    {
        long now = System.currentTimeMillis();
        if (now - lastPacketTime < timeout)
            return false;
        lastPacketTime = now;
        return true;
    }
}
