/*
 * Cell layer that draws a frame. The no-argument constructor builds it natively at bounds 0, 0, 1,
 * 1, and setFrameColor forwards the color as a packed ARGB int to the private native setColor.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.CellFrameView;

public class CellFrameLayer extends CellLayer implements CellFrameView {

	private static native void initFieldId();

	static {
		initFieldId();
	}

	private native void construct(int x, int y, int width, int height);

	public CellFrameLayer() {
		this(0, 0, 1, 1);
	}
	
	private CellFrameLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	private native void setColor(int color);
	
	@Override
	public final void setFrameColor(Color color) {
		this.setColor(color.getRGB());
	}
}
