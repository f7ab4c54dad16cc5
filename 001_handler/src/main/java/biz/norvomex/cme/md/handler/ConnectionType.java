package biz.norvomex.cme.md.handler;

/**
 * Type of the multi-cast connection stream
 */
public enum ConnectionType
{
	/**
	 * Default connection type value
	 */
	UNKNOWN(0),

	/**
	 * Historical data retransmission stream
	 */
	HISTORICAL(72),

	/**
	 * Incremental real-time data stream
	 */
	INCREMENTAL(73),

	/**
	 * Instrument replay stream
	 */
	INSTRUMENT(78),

	/**
	 * Snapshot real-time data stream
	 */
	SNAPSHOT(83);

	/**
	 * Native values are not consecutive; keep the switch in forValue in step with the constants.
	 */
	private int value;

	/**
	 * @return Native value
	 */
	public final int getValue()
	{
		return value;
	}

	private ConnectionType(int value)
	{
		this.value = value;
	}

	/**
	 * Gets enumeration value which corresponds to provided native value
	 * 
	 * @param value
	 *            Native value
	 * @return Enumeration value
	 */
	public static ConnectionType forValue(int value)
	{
		// Only the five listed values map. Any other returns null, not UNKNOWN, which stands for 0
		// only.
		switch (value)
		{
		case 0:
			return UNKNOWN;
		case 72:
			return HISTORICAL;
		case 73:
			return INCREMENTAL;
		case 78:
			return INSTRUMENT;
		case 83:
			return SNAPSHOT;
		}
		return null;
	}
}
