/*
 * Native layer for a last trade marker. setData passes a type, a price and a volume as ints, and
 * setColor2 converts one AWT color to packed ARGB for the private native setColor. Bounds start at
 * 0, 0, 1, 1.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.LastTradePriceView;

public class LastTradePriceLayer extends AbstractLayer implements LastTradePriceView {

	private native void construct(int x, int y, int width, int height);

	public LastTradePriceLayer() {
		this(0, 0, 1, 1);
	}

	private LastTradePriceLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	@Override
	public native void setData(int type, int price, int volume);

	private native void setColor(int color);

	@Override
	public final void setColor2(Color color) {
		this.setColor(color.getRGB());
	}

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
