package biz.norvomex.cme.md.handler;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketAddress;

/**
 * Represents low-level access to the UDP connections.
 */
public interface UdpClient
{

	/**
     * Joins the specified UDP multicast group at the specified interface.
     */
    public void joinMulticastGroup(int groupId, SocketAddress udpRemoteAddr, NetworkInterface ifc, int inputSocketBufferSize) throws IOException;

    /**
     * Closes the client.
     */
    public void close();

    /**
     * Receives a packet from the UDP connection.
     */
    public byte[] receive() throws IOException;

    /**
     * Gets the socket receive buffer size.
     */
    public int getSocketBufferSize();

    /**
     * Sets the socket receive buffer size. 
     */
    public void setSocketBufferSize(int socketBufferSize) throws IOException;
}
