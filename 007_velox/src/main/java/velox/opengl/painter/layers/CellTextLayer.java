/*
 * Cell layer that shows a text string. It is built natively at bounds 0, 0, 1, 1 and receives its
 * text and packed ARGB color through native calls. ignoreSmallCellSize passes a cell-height
 * threshold, a right-adjust flag and a right sub-pixel offset.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.CellTextView;

public class CellTextLayer extends CellLayer implements CellTextView {

	private static native void initFieldId();

	static {
		initFieldId();
	}

	private native void construct(int x, int y, int width, int height);

	public CellTextLayer() {
		this(0, 0, 1, 1);
	}
	private CellTextLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}
	
	@Override
	public native void ignoreSmallCellSize(int cellHeightThreshold, boolean adjustToRight, int rightSubPixelOffset);

	
	private native void setColor(int color);
	@Override
	public final void setTextColor(Color color) {
		this.setColor(color.getRGB());
	}

	@Override
	public native void setText(String text);

}
