/*
 * Creates a new multicast UDP client on each create call.
 */
package biz.norvomex.cme.md.handler;

final class MulticastUdpClientFactory implements UdpClientFactory {

	@Override
	public final UdpClient create() {
		return new MulticastUdpClient();
	}
}
