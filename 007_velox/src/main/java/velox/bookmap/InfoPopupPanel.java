/*
 * Paints the popup's lines as bold white text on a translucent dark rounded box. The widest line
 * is measured only while the popup's needsResize flag is set, and the result is cached in
 * textWidth, so the box width stays fixed until a caller flags new text. Lines are drawn 20 pixels
 * apart, starting at baseline 15.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class InfoPopupPanel extends JPanel {

	private InfoPopup popup;

	InfoPopupPanel(InfoPopup infoPopup, BookmapPanel panel) {
		this.popup = infoPopup;
	}

	@Override
	protected final void paintComponent(Graphics graphics) {
		Graphics2D g2d = (Graphics2D) graphics;

		// measure the widest line
		if (popup.needsResize) {
			int n2 = 0;
			String[] lines = popup.lines;
			int count = lines.length;
			int index = 0;
			while (index < count) {
				String s = lines[index];
				int n3 = graphics.getFontMetrics().getStringBounds(s, graphics).getBounds().width;
				if (n3 > n2) {
					n2 = n3;
				}
				++index;
			}
			this.popup.textWidth = n2;
			this.popup.needsResize = false;
		}
		// Both gradient ends use the same color, so the fill is flat translucent gray; the box is
		// 20 wider than the text, giving 10 pixels of padding on each side.
		GradientPaint gradientPaint = new GradientPaint(0.0f, 0.0f, new Color(64, 64, 64, 200), 0.0f, this.getHeight(), new Color(64, 64, 64, 200), true);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setPaint(gradientPaint);
		g2d.fillRoundRect(0, 0, this.popup.textWidth + 20, this.getHeight(), 10, 10);
		g2d.setColor(Color.WHITE);
		g2d.setFont(new Font(g2d.getFont().getFontName(), Font.BOLD, g2d.getFont().getSize()));
		int n5 = 15;
		int n6 = 0;
		while (n6 < this.popup.lines.length) {
			g2d.drawString(this.popup.lines[n6], 10, n5);
			n5 += 20;
			++n6;
		}
	}
}
