/*
 * Buffered native layer for trades drawn as circles or bars. The configuration calls are native.
 * setTrades and setBars turn boxed Java lists into primitive arrays, packing colors into ARGB
 * ints, before calling the private natives addTrades and addBars. Removal works from a starting x
 * position, and reset takes a trade size in pixels.
 */
package velox.opengl.painter.layers;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import velox.bookmap.BarsTradesPainter;
import velox.bookmap.LutBuilder;

public class TradeCirclesLayer extends BufferedLayer implements BarsTradesPainter {

	private native void construct(int x, int y, int width, int height);

	public TradeCirclesLayer() {
		this(0, 0, 1, 1);
	}

	private TradeCirclesLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	private native void setColors(int color);
	@Override
	public final void setBarColor(Color color) {
		this.setColors(color.getRGB());
	}

	@Override
	public native void setBarsHeight(int height);

	@Override
	public native void setBarWidth(int width);

	@Override
	public native void setBarsHeightLineVisible(boolean visible);

	@Override
	public native void setVisibleParts(boolean showCircles, boolean showBars);

	@Override
	public native void setBarsHeightLineLength(int lineLength);

	@Override
	public native void setCirclesAsBars(boolean circlesAsBars);

	@Override
	public native void reset(int tradesSizePixels);

	@Override
	public native void removeTradesStartingFromX(int fromX);

	@Override
	public native void removeBarsStartingFromX(int fromX);

	private native void addTrades(int[] x, double[] prices, int[] volumes, int[] isAggressiveBuyRgba);
	
	@Override
	public final void setTrades(List<Integer> x, List<Double> prices, List<Integer> volumes, List<Color> isAggressiveBuy) {
		int[] xArray = LutBuilder.toIntArray(x);
		// Prices are unboxed in a loop because the LutBuilder helper used here returns int arrays;
		// a null element throws NullPointerException on unboxing.
		double[] priceArray = new double[prices.size()];
		int i = 0;
		for (double price : prices) {
			priceArray[i++] = price;
		}
		
		int[] volumeArray = LutBuilder.toIntArray(volumes);
		// toArray with a zero-length array yields a correctly typed Color array. Each Color is
		// then packed with getRGB, so a null entry throws before any native call.
		Color[] isBuyArray = isAggressiveBuy.toArray(new Color[0]);

		// Entry i of each array comes from entry i of its list, and the array lengths are not
		// compared here.
		addTrades(xArray, priceArray, volumeArray, Arrays.stream(isBuyArray).mapToInt(color -> color.getRGB()).toArray());
	}

	private native void addBars(int[] x, int[] volumes, int[] isAggressiveBuyRgba);

	@Override
	public final void setBars(List<Integer> x, List<Integer> volumes, List<Color> isAggressiveBuy) {
		// Same conversion as setTrades, but without a price array.
		int[] xArray = LutBuilder.toIntArray(x);
		int[] volumeArray = LutBuilder.toIntArray(volumes);
		Color[] isBuyArray = isAggressiveBuy.toArray(new Color[0]);

		addBars(xArray, volumeArray, Arrays.stream(isBuyArray).mapToInt(color -> color.getRGB()).toArray());
	}

	@Override
	public native void setHighlightByX(int x);

	@Override
	public native int getTradesCount();

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
