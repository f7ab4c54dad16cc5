/*
 * Tracks simulated elapsed time, moved forward by a background ClockTicker. Each tick adds the
 * real nanoseconds passed since the last tick, multiplied by the rate source's speed. Ticks add
 * nothing while the source is live.
 */
package velox.bookmap;

public final class ElapsedClock {
	private long lastTickTime;
	private FeedReplay rateSource;
	volatile boolean running = true;
	private long elapsedNanos;

	public ElapsedClock(final long initial, final FeedReplay rate) {
		elapsedNanos = initial;
		rateSource = rate;
	}

	public final synchronized void start2() {
		lastTickTime = NanoClock.currentNanos();
		new Thread(new ClockTicker(this)).start();
	}

	synchronized void tick() {
		final long currentTime = NanoClock.currentNanos();
		if (!rateSource.isLive()) {
			// For example, at speed 2, one real millisecond adds two milliseconds of elapsed time.
			elapsedNanos += (currentTime - lastTickTime) * rateSource.speed;
		}
		lastTickTime = currentTime;
	}

	public final synchronized long getElapsed() {
		return elapsedNanos;
	}

	public final synchronized void limitElapsed(long nanos) {
		elapsedNanos = Math.min(nanos, elapsedNanos);
	}

	public final synchronized void stop() {
		running = false;
	}
}
