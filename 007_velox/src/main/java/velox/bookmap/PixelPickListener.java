/*
 * Handles the mouse release on the translucent overlay opened by ScreenPickListener: a release
 * with any button closes the overlay, and a left release reads the screen pixel under the pointer
 * with a Robot and sends it to the row as a user change.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Listens to {@link MouseEvent}s for picking a color from the screen.
 */
final class PixelPickListener extends MouseAdapter {
	/**
	 * Listener holding the color picker row to update.
	 */
	private ScreenPickListener listener;
	private JDialog dialog;

	PixelPickListener(ScreenPickListener listener, JDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		dialog.setVisible(false);

		if (SwingUtilities.isLeftMouseButton(e)) {
			try {
				final Robot pixelRobot = new Robot();
				final Color screenPixel = pixelRobot.getPixelColor(e.getXOnScreen(), e.getYOnScreen());
				// Rebuilding the color from its red, green and blue parts gives an opaque color.
				final Color selectedColor = new Color(screenPixel.getRed(), screenPixel.getGreen(), screenPixel.getBlue());
				listener.colorPickerRow.setColor(selectedColor, true);
			} catch (final Exception ex) {
				return;
			}
		}
	}
}
