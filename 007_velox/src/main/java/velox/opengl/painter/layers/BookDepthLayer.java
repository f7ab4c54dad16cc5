/*
 * Native-backed book-depth line whose color, as packed ARGB, and pixel line width are fixed at
 * construction. setBookDepth then pushes a level together with the bid and ask maximum volumes.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.BookDepthView;

public class BookDepthLayer extends AbstractLayer implements BookDepthView {

	/**
	 * The bounds arguments are ignored, and construct gets 0, 0, 1, 1.
	 */
	private BookDepthLayer(int x, int y, int width, int height, Color lineColor, int lineWidthPixels) {
		construct(0, 0, 1, 1, lineColor.getRGB(), lineWidthPixels);
	}

	public BookDepthLayer(Color lineColor, int lineWidthPixels) {
		this(0, 0, 1, 1, lineColor, lineWidthPixels);
	}

	private native void construct(int x, int y, int width, int height, int lineColor, int lineWidthPixels);

	@Override
	public native void setBookDepth(int level, int maxVolumeBid, int maxVolumeAsk);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
