/*
 * Holds one connection entry read from the channel configuration: id, multicast ip, host ip, port
 * and feed type, each filled in by a setter as its element is parsed.
 */
package biz.norvomex.cme.md.handler;

final class ConnectionDescription
{
	private String id;
	public final void setId(String value)
	{
		this.id = value;
	}

	private String ip;
	private String hostIp;
	/**
	 * Stays -1 when the connection element has no port child.
	 */
	private int port = -1;

	public final String getHostIp()
	{
		return hostIp;
	}

	public final void setHostIp(String value)
	{
		this.hostIp = value;
	}

	public final int getPort()
	{
		return port;
	}

	public final void setPort(int value)
	{
		this.port = value;
	}

	private ConnectionType type = ConnectionType.UNKNOWN;

	public final ConnectionType getType()
	{
		return type;
	}

	public final void setType(ConnectionType value)
	{
		this.type = value;
	}

	public final String getIp()
	{
		return ip;
	}

	public final void setIp(String value)
	{
		this.ip = value;
	}

	@Override
	public final String toString()
	{
        return "ConnectionDescription [" + id + ", " + type + ", Ip=" + ip + ", Port=" + port;
	}
}
