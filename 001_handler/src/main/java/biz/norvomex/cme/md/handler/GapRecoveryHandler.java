package biz.norvomex.cme.md.handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler which orders incoming packets and restructures packet gaps using packet cache
 */
class GapRecoveryHandler extends FeedGroup
{
	private static final Logger log = LoggerFactory.getLogger(GapRecoveryHandler.class);
	private static final boolean debugEnabled = log.isDebugEnabled();
	private PacketCache packetCache;
	/**
	 * Next sequence number to pass on; 0 means unknown and is taken from the next packet.
	 */
	private long expectedSeqNum = 0;
	private int maxWaitTime;

	/**
	 * Initializes gap recovery handler
	 * 
	 * @param parent
	 *            Parent event consumer
	 * @param config
	 *            Data source configuration
	 * @param receiveTimeout
	 *            Timeout to wait for packet
	 * @param maxWaitTime
	 *            Maximum allowed packet wait time until packet gaps are restructured
	 */
	public GapRecoveryHandler(CmeMdHandler parent, MarketDataHandlerConfig config, int receiveTimeout, int maxWaitTime)
	{
		// Feeds A and B are entries 0 and 1 of the incremental connections; a feed not in use is
		// passed as null.
		super(parent, ConnectionType.INCREMENTAL, config, parent.getUseIncrementalFeedA() ? config
				.getIncrementalConnections().get(0) : null, parent.getUseIncrementalFeedB() ? config
				.getIncrementalConnections().get(1) : null, receiveTimeout);
		this.maxWaitTime = maxWaitTime;
		this.packetCache = new PacketCache(maxWaitTime);
	}

	@Override
	protected final void clearQueue() throws InterruptedException
	{
		super.clearQueue();
		this.packetCache.clear();
	}

	@Override
	protected final void handlePacket(ReceivedPacket packet, Holder<Boolean> callback)
	{
		// Sequence number 1 is treated as a restart of numbering, so cached packets and the
		// expectation are discarded.
		if (packet.getSeqNum() == 1)
		{
			this.packetCache.clear();
			expectedSeqNum = 0;
		}
		// If the "expectedSeqNum" is invalid -> set the current one
		if (expectedSeqNum == 0)
		{
			expectedSeqNum = packet.getSeqNum();
		}
		if (expectedSeqNum > packet.getSeqNum())
		{
			// Packet with sequence number below the expected one was already processed.
			if (debugEnabled)
			{
				log.debug("{} Ignored duplicated packet (SeqNum={}).", this.toString(), packet.getSeqNum());
			}
			return;
		}
		// Add new packet to cache.
		this.packetCache.add(packet);
		// Flush the cache, if the contiguous flow of packets was recovered.
		while (!this.packetCache.isEmpty() && expectedSeqNum == this.packetCache.getFirstSeqNum())
		{
			// Packets leave in order. With expected 10 and cache 10, 11, 13, packets 10 and 11 go
			// on and 13 waits for 12.
			ReceivedPacket cachedPacket = this.packetCache.removeFirst();
			expectedSeqNum++;
			this.packetListener.handlePacket(cachedPacket, callback);
		}
		// Check that packet cache is not exceeded
		if (!this.packetCache.isEmpty() && maxWaitTime < packetCache.getLastSeqNum() - expectedSeqNum)
		{
			// With maxWaitTime 5, expected 12 and last cached 18, 18 - 12 = 6 exceeds 5, so the
			// gap is given up and processing resumes from the first cached packet.
			fireWarning("Packet cache exceeded predefined bounds and waiting time is out, "
					+ "so it will be restructured " + "(ExpectedPacketSeqNum=" + expectedSeqNum + ", "
					+ this.packetCache.toString() + ").");
			// Check if we have gaps in cache
			if (!this.packetCache.isContiguous())
			{
				log.warn("{} Packet cache is cleaned up due to multiple gaps.", this.toString());
				// With several gaps only the newest packet is kept, and processing resumes from
				// it.
				ReceivedPacket storedPacket = this.packetCache.removeLast();
				this.packetCache.clear();
				this.packetCache.add(storedPacket);
			}
			// Set the expected sequence
			expectedSeqNum = this.packetCache.getFirstSeqNum();
		}
	}
}
