/*
 * Receives UDP datagrams from one or more multicast groups on one socket and returns each as a
 * fresh byte array. The socket is created by the first joinMulticastGroup, so receive needs a
 * prior join; one reusable buffer and packet serve every receive under the instance lock.
 */
package biz.norvomex.cme.md.handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MulticastUdpClient implements UdpClient 
{
	private final static Logger logger = LoggerFactory.getLogger(MulticastUdpClient.class);
	private final static boolean debugEnabled = logger.isDebugEnabled();

	private MulticastSocket socket;
	private byte[] buffer;
	private DatagramPacket packet;
	private int bufferSize = 65535;

	public MulticastUdpClient()
	{
		buffer = new byte[bufferSize];
		packet = new DatagramPacket(buffer, bufferSize);
	}

	@Override
	public void setSocketBufferSize(int value) throws IOException 
	{
		// Datagrams longer than the new size are cut off; the socket receive buffer is three times
		// the size, e.g. 65535 gives 196605 bytes, set now or at socket creation.
		this.bufferSize = value;
		buffer = new byte[value];
		packet = new DatagramPacket(buffer, value);

		if (this.socket != null) 
		{
			this.socket.setReceiveBufferSize(bufferSize * 3);
		}
	}

	@Override
	public int getSocketBufferSize() 
	{
		return bufferSize;
	}

	/**
	 * Joins multicast group
	 * @param port the local port
	 * @param group the multicast group address
	 * @param nic the network interface
	 * @param socketTimeout the receive timeout
	 * @throws IOException 
	 */
	@Override
	public void joinMulticastGroup(int port, SocketAddress group, NetworkInterface nic, int socketTimeout) throws IOException 
	{
		// Port and socket options apply only on the first call; later calls join further groups on
		// the same socket.
		if (this.socket == null) 
		{
			this.socket = new MulticastSocket(port);
			this.socket.setSoTimeout(socketTimeout);
			this.socket.setReuseAddress(true);
			this.socket.setReceiveBufferSize(bufferSize * 3);
		}

		this.socket.joinGroup(group, nic);
	}

	@Override
	public void close() 
	{
		if (socket != null && !socket.isClosed()) 
		{
			socket.close();
		}
	}

	@Override
	public synchronized byte[] receive() throws IOException 
	{
		// reset the packet length to the whole buffer before receiving
		packet.setLength(bufferSize);

		socket.receive(packet);

		if (debugEnabled) 
		{
			logger.debug("UDP packet received from address {}: length = {}", packet.getSocketAddress().toString(), packet.getLength());
		}

		// Copying out the bytes lets the next receive overwrite the shared buffer while the caller
		// keeps its array.
		byte[] received = new byte[packet.getLength()];

		System.arraycopy(packet.getData(), 0, received, 0, packet.getLength());

		return received;
	}
}
