/*
 * Close button whose reported maximum size is fixed at 50 by 30 pixels.
 */
package velox.bookmap;

import java.awt.Dimension;

import javax.swing.JButton;

final class CloseButton extends JButton {
	CloseButton(NinjaMessageDialog dialog, String text) {
		super(text);
	}

	public final Dimension getMaximumSize() {
		return new Dimension(50, 30);
	}
}
