package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Stores the current custom colors to the configuration file
 * when the color settings dialog is closing.
 */
final class ColorSettingsCloseListener extends WindowAdapter {
	private ColorSettingsPanel colorPanel;

	ColorSettingsCloseListener(ColorSettingsDialog colorSettingsDialog, ColorSettingsPanel colorPanel) {
		this.colorPanel = colorPanel;
	}

	/**
	 * Fires only on a frame close, not on setVisible(false) or dispose(). Write errors are dropped
	 * so the window still closes.
	 */
	@Override
	public final void windowClosing(WindowEvent e) {
		ColorSettingsPanel colorPanel = this.colorPanel;
		try {
			// This is the same relative file that ColorSettingsPanel loads when it is built.
			colorPanel.save(new File("current-colors.bcf"));
		} catch (final Exception ex) {
			// ignore errors on exit
		}
	}
}
