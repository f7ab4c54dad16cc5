/*
 * Paints a check mark of two joined strokes, 2 pixels wide and antialiased, inside a fixed 12 by
 * 12 box. Anything that is not a selected button gets an empty box of the same size, so the space
 * the icon takes does not change with selection.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Check mark of checkbox menu items: drawn in the item's text colour while the item is selected.
 */
public final class CheckIcon implements Icon {
	private static final int SIZE = 12;

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (!(c instanceof AbstractButton) || !((AbstractButton) c).isSelected()) {
			return;
		}
		// Draws on a copy of the graphics so the hint, color and stroke set below do not stay on
		// the caller's context; dispose releases the copy.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c.getForeground());
		g2.setStroke(new BasicStroke(2f));
		g2.drawPolyline(new int[] { x + 2, x + 5, x + 10 }, new int[] { y + 6, y + 9, y + 2 }, 3);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}
