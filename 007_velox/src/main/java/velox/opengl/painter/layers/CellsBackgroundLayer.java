/*
 * Native-backed background for a grid of cells, constructed at bounds 0, 0, 1, 1. Its only setting
 * of its own is the native row count.
 */
package velox.opengl.painter.layers;

import velox.bookmap.CellsBackgroundView;

public class CellsBackgroundLayer extends AbstractLayer implements CellsBackgroundView {

	private native void construct(int x, int y, int width, int height);

	public CellsBackgroundLayer() {
		this(0, 0, 1, 1);
	}
	
	private CellsBackgroundLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}
	
	@Override
	public native void setRowsCount(int value);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
