package velox.bookmap;

/**
 * Wall-clock time in nanoseconds since the epoch, with the resolution of System.nanoTime.
 */
public final class NanoClock {
	private static final long baseEpochNanos = System.currentTimeMillis() * 1000000L;
	private static final long baseNanoTime = System.nanoTime();

	public static long currentNanos() {
		return baseEpochNanos + (System.nanoTime() - baseNanoTime);
	}
}
