/*
 * Holds one study's settings for drawn dots: an active flag and five int thresholds and sizes. The
 * no-argument constructor leaves them false and 0. loadDefaultSettings writes the defaults and
 * returns this, and the copy constructor copies all six primitives from a non-null source.
 */
package velox.config.beans.studies;

public class VolumeDotsSettings {
	
	/**
	 * The constant names do not match the field names one to one; loadDefaultSettings pairs
	 * MIN_SIZE with minTradeSize, MIN_VOLUME with minPixelVolume, CIRCLE_SIZE_FACTOR with
	 * circleSize and CIRCLE_TRANSPARENCY with circleAlpha.
	 */
	private static final boolean DEFAULT_IS_ACTIVE = Boolean.TRUE;
	private static final int DEFAULT_MIN_SIZE = 1;
	private static final int DEFAULT_MIN_VOLUME = 1;
	private static final int DEFAULT_CIRCLE_SIZE_FACTOR = 50;
	private static final int DEFAULT_CIRCLE_TRANSPARENCY = 50;
	private static final int DEFAULT_HIDE_DOTS_SIZE = 100;
	
	private boolean isActive;
	private int minTradeSize;
	private int minPixelVolume;
	private int circleSize;
	private int circleAlpha;
	private int hideDotsSize;

	public VolumeDotsSettings() {
		super();
	}
	
	public VolumeDotsSettings(VolumeDotsSettings settings) {
		this.isActive = settings.isActive();
		this.minTradeSize = settings.getMinTradeSize();
		this.minPixelVolume=settings.getMinPixelVolume();
		this.circleSize=settings.getCircleSize();
		this.circleAlpha=settings.getCircleAlpha();
		this.hideDotsSize = settings.getHideDotsSize();
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public int getMinTradeSize() {
		return minTradeSize;
	}

	/**
	 * Like every setter here, this stores any int, including zero or negative, without a check.
	 */
	public void setMinTradeSize(int minTradeSize) {
		this.minTradeSize = minTradeSize;
	}

	public int getMinPixelVolume() {
		return minPixelVolume;
	}

	public void setMinPixelVolume(int minPixelVolume) {
		this.minPixelVolume = minPixelVolume;
	}

	public int getCircleSize() {
		return circleSize;
	}

	public void setCircleSize(int circleSize) {
		this.circleSize = circleSize;
	}

	public int getCircleAlpha() {
		return circleAlpha;
	}

	public void setCircleAlpha(int circleAlpha) {
		this.circleAlpha = circleAlpha;
	}

	public int getHideDotsSize() {
		return hideDotsSize;
	}

	public void setHideDotsSize(int hideDotsSize) {
		this.hideDotsSize = hideDotsSize;
	}

	/**
	 * Sets all six fields, so a reset discards earlier setter calls; for example, circleAlpha
	 * returns to 50 and hideDotsSize to 100.
	 */
	public VolumeDotsSettings loadDefaultSettings() {
		this.isActive = DEFAULT_IS_ACTIVE;
		this.minTradeSize = DEFAULT_MIN_SIZE;
		this.minPixelVolume = DEFAULT_MIN_VOLUME;
		this.circleSize = DEFAULT_CIRCLE_SIZE_FACTOR;
		this.circleAlpha = DEFAULT_CIRCLE_TRANSPARENCY;
		this.hideDotsSize = DEFAULT_HIDE_DOTS_SIZE;
		return this;
	}

}
