/*
 * One volume bar: x position, unscaled height and fill colour.
 */
package velox.bookmap;

import java.awt.Color;

/**
 * Price history bar description
 */
final class Bar {
	Bar(int x, int height, Color color) {
		this.x = x;
		this.height = height;
		this.color = color;
	}
	int x;
	int height;
	Color color;
}
