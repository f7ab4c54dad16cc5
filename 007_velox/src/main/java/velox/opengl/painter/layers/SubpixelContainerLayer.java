/*
 * Native container that accepts other positionable layers through addTopLayer. It has its own
 * native sub-pixel x offset even though it extends AbstractLayer rather than BufferedLayer. It is
 * constructed at bounds 0, 0, 1, 1.
 */
package velox.opengl.painter.layers;

import velox.bookmap.PositionableLayer;
import velox.bookmap.SubpixelContainerView;

public class SubpixelContainerLayer extends AbstractLayer implements SubpixelContainerView {
	
	private native void construct(int x, int y, int width, int height);

	public SubpixelContainerLayer() {
		this(0, 0, 1, 1);
	}
	
	private SubpixelContainerLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}
	
	@Override
	public native void addTopLayer(PositionableLayer addTopLayer);

	@Override
	public native void setSubpixelXOffset(float xOffset);

	private static native void initFieldId();

	static {
		initFieldId();
	}
	
}
