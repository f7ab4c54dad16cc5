package biz.norvomex.cme.md.handler;

/**
 * Trading status of an instrument (tag 326)
 */
public enum SecurityStatus
{
	UNDEFINED(0),
	TRADING_HALT(2),
	CLOSE(4),
	NEW_PRICE_INDICATION(15),
	READY_TO_TRADE(17),
	NOT_AVAILABLE_FOR_TRADING(18),
	UNKNOWN_OR_INVALID(20),
	PRE_OPEN(21),
	PRE_CROSS(24),
	CROSS(25),
	POST_CLOSE(26),
	NO_CHANGE(103);

	private int value;

	private SecurityStatus(int value)
	{
		this.value = value;
	}

	/**
	 * Gets enumeration value which corresponds to provided native value
	 * 
	 * @param value
	 *            Native value
	 * @return Enumeration value, or null for an unknown value
	 */
	public static SecurityStatus forValue(int value)
	{
		for (SecurityStatus status : values())
		{
			if (status.value == value)
				return status;
		}
		return null;
	}
}
