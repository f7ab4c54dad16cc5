/*
 * Background loop advancing its ElapsedClock roughly every millisecond until the clock's running
 * flag turns false.
 */
package velox.bookmap;

final class ClockTicker implements Runnable {
	private ElapsedClock clock;

	ClockTicker(ElapsedClock clock) {
		this.clock = clock;
	}

	@Override
	public final void run() {
		while (clock.running) {
			clock.tick();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Logger2.error("", e);
			}
		}
	}
}
