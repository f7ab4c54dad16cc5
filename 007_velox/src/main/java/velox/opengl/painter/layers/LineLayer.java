/*
 * Native line plot fed through reset, which takes a buffer size, and through two addData overloads
 * that accept double or int arrays; removeLast is native as well. Line width is native, and
 * setColor3 forwards a packed ARGB color to the private setColor.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.LineView;

public class LineLayer extends AbstractLayer implements LineView {

	private native void construct(int x, int y, int width, int height);

	public LineLayer() {
		this(0, 0, 1, 1);
	}

	private LineLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	@Override
	public native void reset(int bufferSize);

	@Override
	public native void addData(double[] data);

	@Override
	public native void addData(int[] data);

	@Override
	public native void removeLast();

	private native void setColor(int color);
	
	@Override
	public native void setLineWidth(int width);

	@Override
	public final void setColor3(Color color) {
		this.setColor(color.getRGB());
	}
	
	private static native void initFieldId();

	static {
		initFieldId();
	}
}
