/*
 * Buffered native layer that draws an integer values array, with switches for showing zeroes,
 * split and inverse display. setShowBidAsk also carries a seeker size. Construction uses fixed
 * bounds 0, 0, 1, 1 and passes nothing else.
 */
package velox.opengl.painter.layers;

import velox.bookmap.CobnView;

public class CobnLayer extends BufferedLayer implements CobnView {

	private native void construct(int x, int y, int width, int height);

	public CobnLayer() {
		this(0, 0, 1, 1);
	}

	private CobnLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	@Override
	public native void setValues(int[] values);

	@Override
	public native void setShowZeroes(boolean showZeroes);

	@Override
	public native void setShowBidAsk(boolean showBid, boolean showAsk, int seekerSize);

	@Override
	public native void setSplit(boolean split);

	@Override
	public native void setInverse(boolean inverse);

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
