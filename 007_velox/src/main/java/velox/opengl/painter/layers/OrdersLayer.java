/*
 * Native orders layer that draws order markers from bitmap icons. Setting the colors also uploads
 * eight icons: slots 0 to 3 get ring, circle, triangle and dot built with true, and slots 4 to 7
 * get the same shapes built with false. uploadIcon turns each image into a bottom-up pixel array
 * with red and blue swapped.
 */
package velox.opengl.painter.layers;

import java.awt.image.BufferedImage;

import velox.bookmap.OrderIconCache;
import velox.bookmap.OrdersView;

public class OrdersLayer extends AbstractLayer implements OrdersView {
	/**
	 * Static, so every OrdersLayer draws its ring, circle and triangle icons from one shared
	 * cache; the dot icons come from the static createDotIcon instead.
	 */
	private static OrderIconCache orderIcons = new OrderIconCache();

	private native void construct(int x, int y, int width, int height);

	public OrdersLayer() {
		this(0, 0, 1, 1);
	}

	private OrdersLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	private native void setColors(int buyOrderColor, int sellOrderColor);

	@Override
	public final void setColors4(java.awt.Color buyOrderColor, java.awt.Color sellOrderColor) {
		this.setColors(buyOrderColor.getRGB(), sellOrderColor.getRGB());
		// All eight icons are re-sent each time the colors change.
		uploadIcon(0, orderIcons.getRingIcon(true));
		uploadIcon(1, orderIcons.getCircleIcon(true));
		uploadIcon(2, orderIcons.getTriangleIcon(true));
		uploadIcon(3, OrderIconCache.createDotIcon(true));
		uploadIcon(4, orderIcons.getRingIcon(false));
		uploadIcon(5, orderIcons.getCircleIcon(false));
		uploadIcon(6, orderIcons.getTriangleIcon(false));
		uploadIcon(7, OrderIconCache.createDotIcon(false));
	}

	private native void setIcon(int iconType, int width, int height, int[] pngIntArgb);

	// Flips the image vertically and swaps the red and blue channels
	private void uploadIcon(int type, BufferedImage icon) {
		int height = icon.getHeight();
		int width = icon.getWidth();
		int[] iconArgb = new int[width * height];
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int color = icon.getRGB(x, y);
				// Keeps alpha and green, moves red to the low byte and moves blue to bits 16 to
				// 23, so 0xFF112233 becomes 0xFF332211. The 0xFF mask stops the arithmetic shift
				// from leaking sign bits.
				int rgb = color & 0xFF00FF00 | (color >> 16) & 0xFF | (color & 0xFF) << 16;
				// Source row y lands at row height - y - 1, so with height 4 the top row 0 fills
				// the indices from 3 * width onward.
				iconArgb[x + (height - y - 1) * width] = rgb;
			}
		}
		this.setIcon(type, width, height, iconArgb);
	}

	@Override
	public native void setLineWidth(int width);

	@Override
	public native void setData(int numOrders, int[][] orderPrices, int[][] orderSizes, boolean[] areBids,
			int[] orderIds, int[] publicSizes, int[] liveIcons, int[] histIcons);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
