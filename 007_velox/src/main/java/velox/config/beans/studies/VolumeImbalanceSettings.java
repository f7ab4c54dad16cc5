package velox.config.beans.studies;

/**
 * Whether the volume imbalance study is shown.
 */
public class VolumeImbalanceSettings {
	
	private static final boolean DEFAULT_IS_ACTIVE = Boolean.FALSE;

	private boolean isActive;

	public VolumeImbalanceSettings() {
		super();
	}

	public VolumeImbalanceSettings(VolumeImbalanceSettings settings) {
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
	public VolumeImbalanceSettings loadDefaultSettings() {
		this.isActive = DEFAULT_IS_ACTIVE;
		return this;
	}

}
