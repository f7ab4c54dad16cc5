package velox.config.beans.studies;

/**
 * Bar width and height in pixels of the volume bars study at the bottom of the chart.
 */
public class VolumeBarSettings {
	
	private static final boolean DEFAULT_IS_ACTIVE = Boolean.TRUE;
	private static final int DEFAULT_WIDTH = 15;
	private static final int DEFAULT_HEIGHT = 60;
	private boolean isActive;
	private int width;
	private int height;

	public VolumeBarSettings() {
		super();
	}

	public VolumeBarSettings(VolumeBarSettings settings) {
		this.isActive = settings.isActive();
		this.width = settings.getWidth();
		this.height = settings.getHeight();
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Returns this, so a new instance can be defaulted in one expression.
	 */
	public VolumeBarSettings loadDefaultSettings() {
		this.isActive = DEFAULT_IS_ACTIVE;
		this.width = DEFAULT_WIDTH;
		this.height = DEFAULT_HEIGHT;
		return this;
	}

}
