package biz.norvomex.cme.md.handler;

/**
 * Best bid and ask tracking parameter
 */
public enum BestBidAskTrackingParameter
{
	// 0
	NEITHER(0),

	// 1h
	PRICE(1),

	// 2h
	QUANTITY(2),

	// 4h
	ORDERS_COUNT(4),

	// 7h
	ALL(PRICE.getValue() | QUANTITY.getValue() | ORDERS_COUNT.getValue());

	private int value;

	/**
	 * @return Native value
	 */
	public final int getValue()
	{
		return value;
	}

	private BestBidAskTrackingParameter(int value)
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
	public static BestBidAskTrackingParameter forValue(int value)
	{
		// Only the exact listed values map. Combinations such as 3 (price and quantity) and any
		// other value return null.
		switch (value)
		{
		case 0:
			return NEITHER;
		case 1:
			return PRICE;
		case 2:
			return QUANTITY;
		case 4:
			return ORDERS_COUNT;
		case 7:
			return ALL;
		}
		return null;
	}
}
