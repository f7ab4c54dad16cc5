package biz.norvomex.cme.md.handler;

/**
* Used to create objects implementing the UdpClient interface.
*/
public interface UdpClientFactory
{
	/**
	* Creates a UdpClient.
	*/
    public UdpClient create();
}
