/*
 * Buffered native heat map. update hands a two-dimensional byte array and a first time index to
 * native code. clear is native too, as is rowAtY, which returns a row for a pixel y.
 */
package velox.opengl.painter.layers;

import velox.bookmap.HeatMapView;

public class HeatMapLayer extends BufferedLayer implements HeatMapView {

	private native void construct(int x, int y, int width, int height);

	public HeatMapLayer() {
		this(0, 0, 1, 1);
	}

	private HeatMapLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	@Override
	public native void clear();

	@Override
	public native void update(byte[][] heatMap, int firstTimeIndex);

	@Override
	public native int rowAtY(int y);

	private static native void initFieldId();

	static {
		initFieldId();
	}

}
