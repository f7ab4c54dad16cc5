package biz.norvomex.cme.md.handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler which filters out duplicated packets
 */
class DuplicateFilterHandler extends FeedGroup
{
	private static final Logger log = LoggerFactory.getLogger(FeedGroup.class);
	/**
	 * Sequence number of the last packet passed on. Zero means none yet, so a packet numbered 0
	 * would itself be dropped as a duplicate.
	 */
	private long lastSeqNum = 0;

	/**
	 * Initializes duplicate filtering handler
	 * 
	 * @param parent
	 *            Parent event consumer
	 * @param connectionType
	 *            Connection type
	 * @param config
	 *            Data source configuration
	 * @param feedA
	 *            Network channel type "A" used for trading data
	 * @param feedB
	 *            Network channel type "B" used for trading data
	 * @param receiveTimeout
	 *            Timeout to wait for packet
	 */
	public DuplicateFilterHandler(CmeMdHandler parent, ConnectionType connectionType, MarketDataHandlerConfig config,
			ConnectionDescription feedA, ConnectionDescription feedB, int receiveTimeout)
	{
		super(parent, connectionType, config, feedA, feedB, receiveTimeout);
	}

	/**
	 * Passes the packet to the next handler in chain, if it will pass duplicate filter
	 * 
	 * @param packet
	 *            Received packet
	 * @param callback
	 *            Callback which notifies about recovery state
	 */
	@Override
	protected final void handlePacket(ReceivedPacket packet, Holder<Boolean> callback)
	{
		// Duplicates appear when packets are delivered via two redundant channels.
		if (lastSeqNum == packet.getSeqNum())
		{
			// Both messages contain the same sequence number so it is one and the same message.
			log.debug("{} Ignoring duplicated packet (SeqNum={}).", this.toString(), packet.getSeqNum());
			return;
		}
		// Only an immediately repeated number is dropped. With A and B arriving as 5,5,6,6 each
		// second copy is filtered, but an older number after a newer one is passed on.
		lastSeqNum = packet.getSeqNum();
		this.packetListener.handlePacket(packet, callback);
	}

	@Override
	protected final void clearQueue() throws InterruptedException
	{
		// Reset so the first packet after the queue is cleared is never taken for a duplicate.
		lastSeqNum = 0;
		super.clearQueue();
	}
}
