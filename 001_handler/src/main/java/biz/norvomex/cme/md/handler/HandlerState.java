package biz.norvomex.cme.md.handler;

/**
 * CME multicast market data handler state
 */
public enum HandlerState
{
	/**
	 * Handler is stopped
	 */
	STOPPED(0),

	/**
	 * Security definitions recovery is started
	 */
	SECURITY_DEFINITIONS_RECOVERY_STARTED(1),

	/**
	 * Security definitions recovery is finished
	 */
	SECURITY_DEFINITIONS_RECOVERY_FINISHED(2),

	/**
	 * Books recovery is started
	 */
	BOOKS_RESYNCHRONIZATION_STARTED(3),

	/**
	 * Books recover is finished
	 */
	BOOKS_RESYNCHRONIZATION_FINISHED(4),

	/**
	 * TCP replay is started
	 */
	TCP_REPLAY_STARTED(5),

	/**
	 * TCP replay is finished
	 */
	TCP_REPLAY_FINISHED(6),

	/**
	 * Handler is started
	 */
	STARTED(7);

	/**
	 * Native values follow declaration order from 0 to 7; a new constant needs a matching case in
	 * forValue.
	 */
	private int value;

	/**
	 * @return Native value
	 */
	public final int getValue()
	{
		return value;
	}

	private HandlerState(int value)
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
	public static HandlerState forValue(int value)
	{
		// Values outside 0..7 return null, not STOPPED.
		switch (value)
		{
		case 0:
			return STOPPED;
		case 1:
			return SECURITY_DEFINITIONS_RECOVERY_STARTED;
		case 2:
			return SECURITY_DEFINITIONS_RECOVERY_FINISHED;
		case 3:
			return BOOKS_RESYNCHRONIZATION_STARTED;
		case 4:
			return BOOKS_RESYNCHRONIZATION_FINISHED;
		case 5:
			return TCP_REPLAY_STARTED;
		case 6:
			return TCP_REPLAY_FINISHED;
		case 7:
			return STARTED;
		}
		return null;
	}
}
