package velox.bookmap;

import javax.swing.SwingUtilities;

import velox.opengl.painter.BookMapPainterGlCore;

/**
 * Opens GPU acceleration info dialog after a short delay
 */
public final class GpuInfoNotifier implements Runnable {

	public GpuInfoNotifier(BookMapPainterGlCore owner) {
		// nop
	}

	/**
	 * Intended for a background thread: it sleeps 1.5 s, then queues the dialog on the event
	 * thread. An interrupt only ends the wait early.
	 */
	@Override
	public final void run() {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			Logger2.info("\"GPU acceleration info message\" thread interrupted");
		}

		SwingUtilities.invokeLater(new GpuNoteDialog(this));
	}
}
