package biz.norvomex.cme.md.handler;

/**
 * Trading event of an instrument (tag 1174)
 */
public enum SecurityTradingEvent
{
	NO_EVENT(0),
	NO_CANCEL(1),
	RESET_STATISTICS(4),
	IMPLIED_MATCHING_ON(5),
	IMPLIED_MATCHING_OFF(6);

	private int value;

	private SecurityTradingEvent(int value)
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
	public static SecurityTradingEvent forValue(int value)
	{
		for (SecurityTradingEvent event : values())
		{
			if (event.value == value)
				return event;
		}
		return null;
	}
}
