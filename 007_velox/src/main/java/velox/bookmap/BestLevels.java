package velox.bookmap;

/**
 * Best bid and ask levels
 */
public final class BestLevels {
	/**
	 * Holds the last top of book emitted downstream. These start at zero and a non-empty side
	 * always has positive volume, so the first update emits both sides.
	 */
	int bidPrice;
	int bidVolume;
	int askPrice;
	int askVolume;
}
