/*
 * Receives frame-rate values and writes each one to the debug log.
 */
package velox.bookmap;

final class FpsLogger implements IntReceiver {

	FpsLogger(BookMapCanvas owner) {
		// nop
	}

	@Override
	public final void accept(int fps) {
		Logger2.debug("FPS:" + fps);
	}
}
