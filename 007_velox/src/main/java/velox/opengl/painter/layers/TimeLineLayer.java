/*
 * Time column built on the price-column layer. is24h and isDate are the only construction settings
 * passed through, while the bounds stay 0, 0, 1, 1, and update takes an int time.
 */
package velox.opengl.painter.layers;

import velox.bookmap.TimeLineView;

public class TimeLineLayer extends AbstractPricesLayer implements TimeLineView {

	private native void construct(int x, int y, int width, int height, boolean is24h, boolean isDate);

	public TimeLineLayer(boolean is24h, boolean isDate) {
		this(0, 0, 1, 1, is24h, isDate);
	}

	private TimeLineLayer(int x, int y, int width, int height, boolean is24h, boolean isDate) {
		construct(0, 0, 1, 1, is24h, isDate);
	}

	@Override
	public native void update(int time);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
