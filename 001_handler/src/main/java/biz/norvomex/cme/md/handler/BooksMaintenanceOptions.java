package biz.norvomex.cme.md.handler;

/**
 * Books maintenance options
 */
public enum BooksMaintenanceOptions
{
	// 0
	NONE(0),

	// 1
	REGULAR_BOOKS_ONLY(1),

	// 2
	IMPLIED_BOOKS_ONLY(2),

	// 3
	REGULAR_AND_IMPLIED_BOOKS(3),

	// 4
	ALL(4);

	private int value;

	/**
	 * @return Native value
	 */
	public final int getValue()
	{
		return value;
	}

	private BooksMaintenanceOptions(int value)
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
	public static BooksMaintenanceOptions forValue(int value)
	{
		// Values run 0 to 4 and are not bit flags: ALL is 4, not a combination of the others. Any
		// other value returns null.
		switch (value)
		{
		case 0:
			return NONE;
		case 1:
			return REGULAR_BOOKS_ONLY;
		case 2:
			return IMPLIED_BOOKS_ONLY;
		case 3:
			return REGULAR_AND_IMPLIED_BOOKS;
		case 4:
			return ALL;
		}
		return null;
	}
}
