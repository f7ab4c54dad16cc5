/*
 * Native-backed column that shows volume bars and numbers. Construction passes step size, tick
 * size, subtick multiplier and the total-volume view setting straight to native code. The
 * remaining methods toggle sides, bars, numbers and zeroes, or feed new volume and trade-volume
 * arrays with a total size.
 */
package velox.opengl.painter.layers;

import velox.bookmap.BarColumnLayer;

public class BarAndTextColumnLayer extends BufferedLayer implements BarColumnLayer {

	private native void construct(int x, int y, int width, int height, double stepSize, double tickSize,
			long subtickMultiplier, int totalVolumeView);

	/**
	 * The x, y, width and height parameters are not used: construct always receives 0, 0, 1, 1, so
	 * placement has to come later through move and resize.
	 */
	private BarAndTextColumnLayer(int x, int y, int width, int height, double stepSize, double tickSize,
			long subtickMultiplier, int totalVolumeView) {
		construct(0, 0, 1, 1, stepSize, tickSize, subtickMultiplier, totalVolumeView);
	}

	public BarAndTextColumnLayer(double stepSize, double tickSize, long subtickMultiplier, int totalVolumeView) {
		this(0, 0, 1, 1, stepSize, tickSize, subtickMultiplier, totalVolumeView);
	}

	private native void setColors(int backgroundColor, int textColor, int barColor, int hightlightedBarColor,
			int edgeLineColor);

	@Override
	public final void setColors2(java.awt.Color background, java.awt.Color text, java.awt.Color bars,
			java.awt.Color highlight, java.awt.Color edgeLine) {
		this.setColors(background.getRGB(), text.getRGB(), bars.getRGB(), highlight.getRGB(), edgeLine.getRGB());

	}

	@Override
	public native void setValues(int[] volumes, int[] tradeVolumes, double totalVolumeSize);

	@Override
	public native void setSeparateVolumes(boolean separateVolumes);

	@Override
	public native void setShowZeroes(boolean showZeroes);

	@Override
	public native void showLeft(boolean value);

	@Override
	public native void showRight(boolean value);

	@Override
	public native void showBars(boolean value);

	@Override
	public native void showNumbers(boolean value);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
