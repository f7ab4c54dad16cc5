package velox.bookmap;

/**
 * Tracks a numerical value that is updated over time
 */
public interface Tracker
{
	void reset();

	void update(long value, long time);

	void stop();

	/**
	 * Boxed, so callers should allow for a null value.
	 */
	Long getValue();

	boolean isActive();
}
