/*
 * Native time axis configured with a time range, a scale height, a UTC flag, a grid-line switch
 * and a packed ARGB text color. Class initialization runs initFieldId first and then reads
 * millisecondsResolution once from native code.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.TimeAxisView;

public class TimeAxisLayer extends AbstractLayer implements TimeAxisView {

	/**
	 * A blank final assigned exactly once in the static block, so it stays fixed for as long as
	 * the class is loaded.
	 */
	public static final long millisecondsResolution;
	
	private native void construct(int x, int y, int width, int height, long timeFrom, long timeTo);

	public TimeAxisLayer() {
		this(0, 0, 1, 1, 0, 1);
	}

	private TimeAxisLayer(int x, int y, int width, int height, long timeFrom, long timeTo) {
		// construct always gets bounds 0, 0, 1, 1 and the time range 0 to 1, whatever arguments
		// the private constructor receives.
		construct(0, 0, 1, 1, 0, 1);
	}

	@Override
	public native void setScaleHeight(int height);

	@Override
	public native void setTimeRange(long timeFrom, long timeTo);

	@Override
	public native void setInUtc(boolean value);

	@Override
	public native void setShowGridLines(boolean value);

	private native void setColor(int color);
	
	@Override
	public final void setTextColor(Color color) {
		this.setColor(color.getRGB());
	}

	private static native void initFieldId();

	private static native long getResolutionWhenMillisecondsAppear();
	
	static {
		initFieldId();
		millisecondsResolution = getResolutionWhenMillisecondsAppear();
	}
	
}
