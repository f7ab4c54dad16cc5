/*
 * Draws single strings inside a rectangle in a Courier New font sized to the rectangle's height.
 * configure picks the font: heights below 10 disable text, and otherwise it uses the largest size
 * whose ascent fits min(16, height), cached per cap. drawText places the text by Alignment and
 * VerticalAlign and clips to the rectangle while drawing. It then restores the previous clip, and
 * it draws nothing when there is no font.
 */
package velox.bookmap;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.HashMap;

import velox.opengl.painter.data.Alignment;

/**
 * Helper class for drawing text inside a rectangular area.
 */
final class TextRenderer {

	Font font;
	int textHeight;
	Alignment alignment;
	int verticalAlign;
	private boolean bold;

	private HashMap<Integer, Integer> fontSizeCache = new HashMap<>();

	/**
	 * Initializes with alignment right and vertical align middle.
	 * 
	 * @param g
	 */
	TextRenderer(Graphics g, boolean bold) {
		// An unbounded height makes the size search target the 16-pixel cap.
		this.configure(g, Integer.MAX_VALUE, Alignment.right);
		this.verticalAlign = VerticalAlign.MIDDLE;
		this.bold = bold;
	}

	TextRenderer(Graphics g) {
		this(g, false);
	}

	final int measureTextWidth(Graphics g, String text) {
		if (this.font == null) {
			return 0;
		}
		FontMetrics fontMetrics = g.getFontMetrics(font);
		int width = fontMetrics.stringWidth(text);
		return width;
	}

	final int measureIntWidth(Graphics g, int value) {
		String text = Integer.toString(value);
		return measureTextWidth(g, text);
	}

	final void drawText(Graphics2D g, String text, int boundaryX, int boundaryY, int boundaryWidth, int boundaryHeight) {
		if (font == null) {
			return;
		}
		FontMetrics fontMetrics = g.getFontMetrics(font);
		int textWidth = measureTextWidth(g, text);

		int textX = boundaryX;
		if (alignment == Alignment.center) {
			// Example: width 100 and text 40 give textX = boundaryX + 30 when centred and
			// boundaryX + 60 when right-aligned. Left alignment keeps boundaryX.
			textX = (boundaryWidth - textWidth) / 2 + boundaryX;
		} else if (alignment == Alignment.right) {
			textX = boundaryWidth - textWidth + boundaryX;
		}

		// Middle is the default. The position uses textHeight rather than the measured font
		// height, and the ascent added below turns this top edge into a baseline.
		int textY = (boundaryHeight - textHeight) / 2 + boundaryY;
		if (verticalAlign == VerticalAlign.BOTTOM) {
			textY = boundaryHeight - textHeight + boundaryY;
		} else if (verticalAlign == VerticalAlign.TOP) {
			textY = boundaryY;
		}
		g.setFont(font);
		Shape currentClip = g.getClip();
		g.clipRect(boundaryX, boundaryY, boundaryWidth, boundaryHeight);
		g.drawString(text, textX, textY + fontMetrics.getAscent());
		g.setClip(currentClip);
	}

	final void drawIntText(Graphics2D g, int text, int boundaryX, int boundaryY, int boundaryWidth, int boundaryHeight) {
		drawText(g, Integer.toString(text), boundaryX, boundaryY, boundaryWidth, boundaryHeight);
	}

	final void configure(Graphics g, int boundaryHeight, Alignment alignment) {

		int fontSize = 10;
		Alignment a = alignment;

		this.alignment = a;

		if (boundaryHeight < fontSize) {
			font = null;
		}

		// Too small areas get no font at all
		if (boundaryHeight < 10) {
			fontSize = 0;
		} else {
			int maxFontSize = Math.min(16, boundaryHeight);

			Integer fs = this.fontSizeCache.get(maxFontSize);
			if (fs == null) {
				fs = 1;
				// The size grows from 2 until the ascent passes the cap, then steps back one, so
				// the cached size is the largest that fits.
				while (true) {
					fs++;
					Font f = new Font("Courier New", Font.PLAIN, fs);
					FontMetrics fontMetrics = g.getFontMetrics(f);
					if (fontMetrics.getAscent() > maxFontSize) {
						fs--;
						break;
					}
				}
				this.fontSizeCache.put(maxFontSize, fs);
			}
			fontSize = fs;
		}

		if (fontSize == 0) {
			font = null;
			textHeight = 0;
		} else {
			// textHeight is the height capped at 16 and is used only for vertical placement.
			textHeight = Math.min(boundaryHeight, 16);
			font = new Font("Courier New", this.bold ? Font.BOLD : Font.PLAIN, fontSize);
		}
	}

}
