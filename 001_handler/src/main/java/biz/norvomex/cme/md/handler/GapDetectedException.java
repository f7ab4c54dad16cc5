package biz.norvomex.cme.md.handler;

/**
 * Exception thrown when a packet gap is detected
 */
public class GapDetectedException extends HandlerException
{
	/**
	 * Values are stored as given. Nothing requires current to exceed previous, so the reported
	 * count can be zero or negative.
	 */
	private long previousSeqNum;
	private long currentSeqNum;

	/**
	 * Initializes exception with previous and current packet sequence numbers
	 * 
	 * @param previousSequenceNumber
	 *            Packet sequence number before the gap
	 * @param currentSequenceNumber
	 *            Packet sequence number after the gap
	 */
	public GapDetectedException(long previousSequenceNumber, long currentSequenceNumber)
	{
		// The missed count excludes both ends: previous 10 and current 14 give 3 missed packets
		// (11, 12, 13).
		super("Packet gap is detected " + "(MissedPacketsCount= "
				+ (currentSequenceNumber - previousSequenceNumber - 1) + ", " + "LastProcessedSeqNum = "
				+ previousSequenceNumber + ", " + "FirstAvailableSeqNum = " + currentSequenceNumber + ").");
		this.previousSeqNum = previousSequenceNumber;
		this.currentSeqNum = currentSequenceNumber;
	}

	/**
	 * @return Packet sequence number before the gap
	 */
	public final long getPreviousSequenceNumber()
	{
		return this.previousSeqNum;
	}

	/**
	 * @return Packet sequence number after the gap
	 */
	public final long getCurrentSequenceNumber()
	{
		return this.currentSeqNum;
	}
}
