/*
 * Starts a screen color pick when the pick button is released with the left button. It covers the
 * screen under the pointer with an undecorated, always-on-top white dialog at 20% opacity, and
 * PixelPickListener on that dialog takes the next release as the pick. Escape hides the overlay
 * without picking.
 */
package velox.bookmap;


import java.awt.Color;
import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Listens to {@link MouseEvent}s for picking a color from the screen.
 */
final class ScreenPickListener extends MouseAdapter {
	/**
	 * Reference to the color picker row to update.
	 */
	final ColorPickerRow colorPickerRow;

	ScreenPickListener(ColorPickerRow colorPickerRow) {
		this.colorPickerRow = colorPickerRow;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			// Find the bounds of the screen containing the point, on any screen
			final Point point = e.getLocationOnScreen();
			final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			final GraphicsDevice[] scrnDevices = graphicsEnvironment.getScreenDevices();
			Rectangle mainScrnBounds = null;

			// Every configuration of every device is checked, and a later match overwrites an
			// earlier one; with two 1920x1080 screens side by side, point (2500, 300) lies only in
			// bounds (1920, 0, 1920, 1080), so the overlay starts at x = 1920.
			for (final GraphicsDevice device : scrnDevices) {
				final GraphicsConfiguration[] config = device.getConfigurations();
				for (final GraphicsConfiguration currentConfig : config) {
					final Rectangle mainScrnNewBounds = currentConfig.getBounds();
					if (mainScrnNewBounds.contains(point)) mainScrnBounds = mainScrnNewBounds;
				}
			}

			// Reached when no bounds contain the point, such as in a gap between screens.
			if (mainScrnBounds == null) {
				// No Screen Bounds found - pick default instead on 1st screen
				final GraphicsDevice mainScrnDevice = graphicsEnvironment.getDefaultScreenDevice();
				final GraphicsConfiguration currentConfig = mainScrnDevice.getDefaultConfiguration();
				mainScrnBounds = currentConfig.getBounds();
			}

			JDialog dialog = new JDialog();
			dialog.setUndecorated(true);
			dialog.setAlwaysOnTop(true);
			dialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
			dialog.getContentPane().setBackground(new Color(255, 255, 255));
			dialog.setLocation(mainScrnBounds.x, mainScrnBounds.y);
			dialog.setSize(mainScrnBounds.width, mainScrnBounds.height);
			try {
				// setOpacity throws where translucent windows are not supported; the method then
				// returns without showing the overlay, so no pick takes place.
				dialog.setOpacity(.2f);
			} catch (final Exception ex) {
				return;
			}
			ColorPickerRow.installEscapeKey(dialog);
			dialog.addMouseListener(new PixelPickListener(this, dialog));
			dialog.setVisible(true);
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			dialog.requestFocus();
		}
	}
}
