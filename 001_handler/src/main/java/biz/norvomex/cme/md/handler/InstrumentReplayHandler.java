package biz.norvomex.cme.md.handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler which performs instrument replays
 */
class InstrumentReplayHandler extends DuplicateFilterHandler
{
	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(InstrumentReplayHandler.class);

	/**
	 * Initializes instrument replay feed handler
	 * 
	 * @param parent
	 *            Parent Event Consumer
	 * @param config
	 *            Data source configuration
	 * @param receiveTimeout
	 *            Timeout to wait for packet
	 */
	public InstrumentReplayHandler(CmeMdHandler parent, MarketDataHandlerConfig config, int receiveTimeout)
	{
		// Feeds A and B are entries 0 and 1 of the instrument connections; an unused feed is
		// passed as null. Duplicates between A and B are filtered by the parent class.
		super(parent, ConnectionType.INSTRUMENT, config, parent.getUseInstrumentReplayFeedA() ? config
				.getInstrumentConnections().get(0) : null, parent.getUseInstrumentReplayFeedB() ? config
				.getInstrumentConnections().get(1) : null, receiveTimeout);
	}

	@Override
	protected final void logPacket(ReceivedPacket packet)
	{
		super.logPacket(packet);
	}
}
