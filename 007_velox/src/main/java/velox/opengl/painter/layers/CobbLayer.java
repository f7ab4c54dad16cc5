/*
 * Native-backed layer fed with integer arrays: values with a smallest fraction, hidden volume,
 * maximum orders with total and visible size limits, and order positions with sizes. Step and tick
 * sizes are fixed at construction, while bid/ask visibility, split and inverse are switches.
 */
package velox.opengl.painter.layers;

import velox.bookmap.CobbView;

public class CobbLayer extends AbstractLayer implements CobbView {

	private native void construct(int x, int y, int width, int height, double stepSize, double tickSize);

	/**
	 * Only step size and tick size reach construct; the bounds are always 0, 0, 1, 1.
	 */
	private CobbLayer(int x, int y, int width, int height, double stepSize, double tickSize) {
		construct(0, 0, 1, 1, stepSize, tickSize);
	}

	public CobbLayer(double stepSize, double tickSize) {
		this(0, 0, 1, 1, stepSize, tickSize);
	}

	private native void setColors(int background, int hiddenVolumeBar, int volumeBar, int mskLabels, int edgeLine);

	@Override
	public final void setColors3(java.awt.Color background, java.awt.Color hiddenVolumeBar, java.awt.Color volumeBar,
			java.awt.Color mskLabels, java.awt.Color edgeLine) {
		this.setColors(background.getRGB(), hiddenVolumeBar.getRGB(), volumeBar.getRGB(), mskLabels.getRGB(),
				edgeLine.getRGB());
	}

	@Override
	public native void setValues(int[] values, int smallestFraction);

	@Override
	public native void setHiddenVolume(int[] values);

	@Override
	public native void setMaxOrders(int[] values, double maxOrdersTotalSize, double maxVisibleOrderSize);

	@Override
	public native void setOrderPositions(int[] orderPositions, int[] orderSizes);

	@Override
	public native void setShowBidAsk(boolean showBid, boolean showAsk);

	@Override
	public native void setSplit(boolean split);

	@Override
	public native void setInverse(boolean inverse);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
