package biz.norvomex.cme.md.handler;

/**
 * CME multicast market data handler start up strategy
 */
public enum HandlerStartupStrategy
{
	/**
	 * Late join strategy
	 */
	LATE_JOIN(0),

	/**
	 * Pre-Opening strategy
	 */
	PRE_OPENING(1);

	private int value;

	/**
	 * Native value
	 */
	public final int getValue()
	{
		return value;
	}

	private HandlerStartupStrategy(int value)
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
	public static HandlerStartupStrategy forValue(int value)
	{
		// Only 0 and 1 map; any other native value returns null.
		switch (value)
		{
		case 0:
			return LATE_JOIN;
		case 1:
			return PRE_OPENING;
		}
		return null;
	}
}
