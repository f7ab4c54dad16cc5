package biz.norvomex.cme.md.handler;

/**
 * Book change type
 */
public enum BookChangeType
{
	UNKNOWN_BOOK_CHANGE(-1),
	ADD(0),
	CHANGE(1),
	REMOVE(2),
	DELETE_THRU(3),
	DELETE_FROM(4),
	OVERLAY(5);

	private int value;

	/**
	 * @return Native value
	 */
	public final int getValue()
	{
		return value;
	}

	private BookChangeType(int value)
	{
		this.value = value;
	}

	/**
	 * Gets enumeration value for specified native value
	 * 
	 * @param value
	 *            Native value of the book change type
	 * @return Requested enumeration value
	 */
	public static BookChangeType forValue(int value)
	{
		// -1 maps to UNKNOWN_BOOK_CHANGE, but values outside -1..5 return null, so callers must
		// handle both.
		switch (value)
		{
		case -1:
			return UNKNOWN_BOOK_CHANGE;
		case 0:
			return ADD;
		case 1:
			return CHANGE;
		case 2:
			return REMOVE;
		case 3:
			return DELETE_THRU;
		case 4:
			return DELETE_FROM;
		case 5:
			return OVERLAY;
		}
		return null;
	}
}
