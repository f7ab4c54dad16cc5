/*
 * Base for the native-backed layers: move, resize, visibility, content alignment, content offset
 * and size queries are all native methods. The static initializer runs initFieldId once, before
 * any instance exists.
 */
package velox.opengl.painter.layers;

import velox.bookmap.PositionableLayer;
import velox.opengl.painter.data.Alignment;

public abstract class AbstractLayer implements PositionableLayer {
	/**
	 * The Java code here never writes this field beyond its initial 0.
	 */
	protected long thisPtr = 0;

	private static native void initFieldId();

	static {
		initFieldId();
	}

	protected AbstractLayer() {
	}

	@Override
	public native void move(int x, int y);

	@Override
	public native void resize(int width, int height);

	@Override
	public native void setVisible(boolean visible);

	@Override
	public native void setContentAlignment(Alignment align);

	@Override
	public native void moveContent(int amount);

	@Override
	public native int getHeight();

	@Override
	public native int getWidth();
}
