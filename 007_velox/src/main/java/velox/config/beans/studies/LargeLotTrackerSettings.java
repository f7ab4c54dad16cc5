package velox.config.beans.studies;

/**
 * Thresholds of the large lot tracker, as fractions from 0 to 1 (the panel's sliders show them in percent).
 */
public class LargeLotTrackerSettings {
	
	private static final boolean DEFAULT_IS_ACTIVE = Boolean.FALSE;
	private static final double DEFAULT_LEVEL_THRESHOLD = 0.5;
	private static final double DEFAULT_TOTAL_THRESHOLD = 0.5;
	private boolean isActive;
	private double levelThreshold;
	private double totalThreshold;

	public LargeLotTrackerSettings() {
		super();
	}

	public LargeLotTrackerSettings(LargeLotTrackerSettings settings) {
		this.isActive = settings.isActive();
		this.levelThreshold = settings.getLevelThreshold();
		this.totalThreshold = settings.getTotalThreshold();
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public double getLevelThreshold() {
		return levelThreshold;
	}

	public void setLevelThreshold(double levelThreshold) {
		this.levelThreshold = levelThreshold;
	}

	public double getTotalThreshold() {
		return totalThreshold;
	}

	public void setTotalThreshold(double totalThreshold) {
		this.totalThreshold = totalThreshold;
	}

	/**
	 * Returns this, so a new instance can be defaulted in one expression.
	 */
	public LargeLotTrackerSettings loadDefaultSettings() {
		this.isActive = DEFAULT_IS_ACTIVE;
		this.levelThreshold = DEFAULT_LEVEL_THRESHOLD;
		this.totalThreshold = DEFAULT_TOTAL_THRESHOLD;
		return this;
	}

}
