/*
 * Native table background with a row count and a fill color. setBackgroundColor packs the AWT
 * color with getRGB for the private native setColor, and construction uses fixed bounds 0, 0, 1,
 * 1.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.TableBackgroundView;

public class TableBackgroundLayer extends AbstractLayer implements TableBackgroundView {

	private native void construct(int x, int y, int width, int height);

	public TableBackgroundLayer() {
		this(0, 0, 1, 1);
	}
	
	private TableBackgroundLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}
	
	private native void setColor(int colorRgb);
	@Override
	public final void setBackgroundColor(Color color) {
		this.setColor(color.getRGB());
	}

	@Override
	public native void setRowsCount(int rowsCount);

	private static native void initFieldId();

	static {
		initFieldId();
	}
	
}
