package velox.config.beans.studies;

/**
 * Whether the iceberg detector study is shown.
 */
public class IcebergDetectorSettings {
	
	private static final boolean DEFAULT_IS_ACTIVE = Boolean.FALSE;

	private boolean isActive;

	public IcebergDetectorSettings() {
		super();
	}

	public IcebergDetectorSettings(IcebergDetectorSettings settings) {
		this.isActive = settings.isActive();
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Returns this, so a new instance can be defaulted in one expression.
	 */
	public IcebergDetectorSettings loadDefaultSettings() {
		this.isActive = DEFAULT_IS_ACTIVE;
		return this;
	}

}
