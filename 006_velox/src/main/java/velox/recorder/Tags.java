package velox.recorder;

/**
 * Side tag written in the side field of recorded records: a bid (buy) writes BID, an ask writes 0.
 */
public class Tags {
	public static final int BID = 1;
}
