/*
 * A background layer that fills the area covered by its rows with one colour, sizing the rows with
 * GridLayout2. Nothing is filled when the layer is hidden or has zero rows.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public final class RowGridLayer extends PositionedPainter implements TableBackgroundView {

	private Color color = Color.BLACK;
	private int rowsCount = 0;

	public RowGridLayer() {
		this(0, 0, 1, 1);
	}

	private RowGridLayer(int x, int y, int width, int height) {
		// The position arguments are ignored, so the layer always starts at 0,0 with size 1 by 1.
		super(0, 0, 1, 1);
	}

	@Override
	public final void setBackgroundColor(Color color) {
		this.color = color;
	}

	@Override
	public final void setRowsCount(int rowsCount) {
		this.rowsCount = rowsCount;
	}

	@Override
	public final void dispose() {
		// nop
	}

	@Override
	public final void paint(Dimension boundaries, Graphics2D graphics) {
		if (!this.visible) {
			return;
		}

		super.paint(boundaries, graphics);
		graphics.setColor(this.color);
		if (this.rowsCount != 0) {
			GridLayout2 layout = new GridLayout2(this.height, this.rowsCount);
			// The span from the first row's start to the last row's end. Example: height 90 with 3
			// rows and no gap gives cells of 30, so cellEnd(2) is 89 and actualHeight is 90.
			int actualHeight = layout.cellEnd(this.rowsCount - 1) - layout.cellStart(0) + 1;
			graphics.fillRect(this.x, boundaries.height - this.y - this.height - 1, this.width, actualHeight);
		}
	}

}
