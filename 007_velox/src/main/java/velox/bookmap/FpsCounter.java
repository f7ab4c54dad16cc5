package velox.bookmap;

/**
 * Usage: create with {@code new FpsCounter(...)}, call {@link #onFrame}
 * for every new frame.
 */
public final class FpsCounter {

	final long intervalNanos;

	final IntReceiver listener;

	/**
	 * NS of current FPS measurement interval begin
	 */
	long windowStartNanos;

	int frameCount;

	public FpsCounter(int millisInterval, IntReceiver listener) {
		// Widened to long before multiplying, so 10000 ms becomes 10,000,000,000 ns without int
		// overflow.
		this.intervalNanos = millisInterval * 1000000L;
		this.listener = listener;
		resetCounters();
	}

	private void resetCounters() {
		windowStartNanos = System.nanoTime();
		frameCount = 0;
	}

	public final void onFrame() {
		frameCount++;
		long currentNanos = System.nanoTime();
		if ((currentNanos - windowStartNanos) > intervalNanos) {

			// Divides by the nominal interval, not the measured time. For example, 600 frames over
			// a 10 s interval reports 60.
			int fps = (int)(frameCount * 1000000000L / intervalNanos);
			listener.accept(fps);
			resetCounters();
		}
	}
}
