package velox.bookmap;

import java.awt.Color;

/**
 * Trade mark description
 */
final class Trade {
	/**
	 * x is relative to the panel's own x; level is a fractional row counted from the bottom, size
	 * is the circle radius in pixels.
	 */
	Trade(int x, double level, int size, Color color) {
		this.x = x;
		this.level = level;
		this.size = size;
		this.color = color;
	}
	int x;
	double level;
	int size;
	Color color;
}
