/*
 * Integer constants for top, middle and bottom text placement, used by TextRenderer.
 */
package velox.bookmap;

final class VerticalAlign {

	public final static int TOP = 1;
	public final static int MIDDLE = 2;
	public final static int BOTTOM = 3;

	private final static int[] VALUES = new int[] { TOP, MIDDLE, BOTTOM };
}
