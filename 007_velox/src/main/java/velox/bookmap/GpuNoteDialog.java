/*
 * A Runnable for the Swing event thread that shows an information dialog about GPU-accelerated
 * mode, but only while Swing rendering is off in the settings. The constructor ignores its
 * argument.
 */
package velox.bookmap;

import javax.swing.JOptionPane;

final class GpuNoteDialog implements Runnable {

	GpuNoteDialog(GpuInfoNotifier owner) {
		// nop
	}

	@Override
	public final void run() {
		if (!BookMapCanvas.isSwingRendering()) {
			JOptionPane.showMessageDialog(null,
					"Currently OrderLens is running in GPU-accelerated mode.\n"
							+ "If you experience any visual issues, try disabling \"GPU acceleration\" checkbox "
							+ "in \"Settings\" menu.",
					"Note regarding GPU acceleration", JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
