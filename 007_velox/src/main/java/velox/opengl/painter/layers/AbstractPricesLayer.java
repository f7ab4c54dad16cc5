/*
 * Adds text-column operations on top of the buffered layer, all of them native except the public
 * setColors. That method unpacks three AWT colors into packed ARGB ints with getRGB and forwards
 * them to the private native overload.
 */
package velox.opengl.painter.layers;

import velox.bookmap.TextColumnLayer;

public abstract class AbstractPricesLayer extends BufferedLayer implements TextColumnLayer {

	private static native void initFieldId();

	static {
		initFieldId();
	}

	@Override
	public native void update(String[] prices, boolean withAdditionalData);

	@Override
	public native void setLineOnlyHeight(int lineOnlyHeight);

	private native void setColors(int fgColor, int bkColor, int edgeLineColor);

	@Override
	public final void setColors(java.awt.Color fgColor, java.awt.Color bkColor, java.awt.Color edgeLineColor) {
		this.setColors(fgColor.getRGB(), bkColor.getRGB(), edgeLineColor.getRGB());
	}

	@Override
	public native void setFlip(boolean flip);

	@Override
	public native int getLastMinWidth();
}
