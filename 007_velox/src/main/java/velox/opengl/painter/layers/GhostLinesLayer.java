/*
 * Native line layer whose lines are given to setData as an int coordinate array together with a
 * direction and a coordinate count. Style, width and a packed ARGB color control how the lines are
 * drawn.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.GhostLinesView;

public class GhostLinesLayer extends AbstractLayer implements GhostLinesView {

	private native void construct(int x, int y, int width, int height);
	
	public GhostLinesLayer() {
		this(0, 0, 1, 1);
	}
	
	private GhostLinesLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}
	
	private native void setColor(int color);
	@Override
	public final void setLineColor(Color color) {
		this.setColor(color.getRGB());
	}

	@Override
	public native void setStyle(int style);

	@Override
	public native void setLineWidth(int width);

	@Override
	public native void setData(int direction, int[] coords, int coordsCount);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
