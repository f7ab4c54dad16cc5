/*
 * Abstract base for cell layers that adds a native setPosition taking a row and a column number.
 */
package velox.opengl.painter.layers;

import velox.bookmap.PositionedLayer;

public abstract class CellLayer extends AbstractLayer implements PositionedLayer {

	private static native void initFieldId();

	static {
		initFieldId();
	}

	@Override
	public native void setPosition(int row, int columnNumber);

}
