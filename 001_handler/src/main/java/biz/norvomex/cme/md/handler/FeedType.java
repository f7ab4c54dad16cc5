package biz.norvomex.cme.md.handler;

/**
 * Type of the multicast feed
 */
public enum FeedType
{
	/**
	 * Default feed type value
	 */
	UNKNOWN(0),

	/**
	 * Multicast feed type A
	 */
	A(65),

	/**
	 * Multicast feed type B
	 */
	B(66);

	private int value;

	/**
	 * @return Native value
	 */
	public final int getValue()
	{
		return value;
	}

	private FeedType(int value)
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
	public static FeedType forValue(int value)
	{
		// Any value other than 0, 65 or 66 returns null, not UNKNOWN.
		switch (value)
		{
		case 0:
			return UNKNOWN;
		case 65:
			return A;
		case 66:
			return B;
		}
		return null;
	}
}
