package biz.norvomex.cme.md.handler;

/**
 * This is a container for double feeds of the Snapshot Channel.
 */
final class SnapshotChannel extends DuplicateFilterHandler {
	/**
	 * Initializes an instance of the snapshot channel
	 * 
	 * @param description
	 *            Channel description.
	 */
	public SnapshotChannel(CmeMdHandler handler, MarketDataHandlerConfig description, int snapshotChannelNumber) {
		// Feed A takes snapshot connection 0 and feed B connection 1. A disabled feed passes null,
		// and its list entry is never read.
		super(handler, ConnectionType.SNAPSHOT, description, 
				handler.getUseSnapshotFeedA()? (ConnectionDescription) description.getSnapshotConnections().get(0) : null,
				handler.getUseSnapshotFeedB()? (ConnectionDescription) description.getSnapshotConnections().get(1) : null, 
				snapshotChannelNumber);
	}
}
