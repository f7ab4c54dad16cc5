/*
 * A positioned painter that holds child layers and draws them as one unit. paint clips to the
 * group's rectangle and shifts the origin by the group's offset. It then paints the children and
 * restores the translation and clip. dispose passes on to each child, and subpixel offsets are
 * ignored.
 */
package velox.bookmap;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Container for layers
 *
 */
public class LayerGroup extends PositionedPainter implements SubpixelContainerView {

	private final ArrayList<PositionedPainter> children = new ArrayList<>();

	public LayerGroup() {
		super(0, 0, 1, 1);
	}

	@Override
	public final void paint(Dimension boundaries, Graphics2D graphics) {
		// Used to flip y, which counts from the bottom. Example: with an area height of 600, y of
		// 0 and a group height of 100, the clip starts at row 500.
		int d_height = boundaries.height;

		// Drawing
		graphics.setClip(x + 1, d_height - y - height, width, height);
		graphics.translate(x, y);

		for (final PositionedPainter layer : this.children) {
			layer.paint(boundaries, graphics);
		}

		// This second pass starts only after every child has painted, so each child's stable
		// content lands on top of all normal output.
		for (final PositionedPainter layer : this.children) {
			layer.paintStable(boundaries, graphics);
		}

		graphics.translate(-x, -y);
		graphics.setClip(null);
	}

	@Override
	public void addTopLayer(PositionableLayer layer) {
		PositionedPainter p = (PositionedPainter) layer;
		assert (p != null);
		this.children.add(p);
	}

	@Override
	public void setSubpixelXOffset(float xOffset) {
	}

	@Override
	public final void dispose() {
		for (final PositionedPainter layer : this.children) {
			layer.dispose();
		}
	}

}
