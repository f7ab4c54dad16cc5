/*
 * Holds one study's settings: an active flag, two check flags and two level counts, each check
 * flag paired by name with a count. The no-argument constructor leaves all five fields at false or
 * 0. Callers therefore build a usable instance with new
 * OrderbookImbalanceSettings().loadDefaultSettings(), as StudiesSettings does, or copy an existing
 * one. Nothing in this class links the flags to the counts or checks the counts' range.
 */
package velox.config.beans.studies;

public class OrderbookImbalanceSettings {
	private static final boolean DEFAULT_IS_ACTIVE = Boolean.TRUE;
	private static final boolean DEFAULT_IS_CHECK_NUMBER_LEVELS = Boolean.FALSE;
	private static final boolean DEFAULT_IS_CHECK_EXPONENTIAL_LEVELS = Boolean.FALSE;
	/**
	 * The counts are plain ints; setNumberOfLevels and setExponentialOfLevels store zero or
	 * negative values unchanged.
	 */
	private static final int DEFAULT_NUMBER_LEVELS = 15;
	private static final int DEFAULT_EXPONENTIAL_LEVELS = 10;
	
	private boolean isActive;
	private boolean isCheckNumberOfLevels;
	private boolean isCheckExponentialOfLevels;
	private int numberOfLevels;
	private int exponentialOfLevels;

	public OrderbookImbalanceSettings() {
		super();
	}
	
	/**
	 * Copies all five primitives from a non-null source, so the new object is independent of it.
	 */
	public OrderbookImbalanceSettings(OrderbookImbalanceSettings settings) {
		this.isActive = settings.isActive();
		this.isCheckNumberOfLevels = settings.isCheckNumberOfLevels();
		this.isCheckExponentialOfLevels = settings.isCheckExponentialOfLevels();
		this.numberOfLevels = settings.getNumberOfLevels();
		this.exponentialOfLevels = settings.getExponentialOfLevels();
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isCheckNumberOfLevels() {
		return isCheckNumberOfLevels;
	}

	public void setCheckNumberOfLevels(boolean isCheckNumberOfLevels) {
		this.isCheckNumberOfLevels = isCheckNumberOfLevels;
	}
	
	public boolean isCheckExponentialOfLevels() {
		return isCheckExponentialOfLevels;
	}

	public void setCheckExponentialOfLevels(boolean isCheckExponentialOfLevels) {
		this.isCheckExponentialOfLevels = isCheckExponentialOfLevels;
	}

	public int getNumberOfLevels() {
		return numberOfLevels;
	}

	public void setNumberOfLevels(int numberOfLevels) {
		this.numberOfLevels = numberOfLevels;
	}

	public int getExponentialOfLevels() {
		return exponentialOfLevels;
	}

	public void setExponentialOfLevels(int exponentialOfLevels) {
		this.exponentialOfLevels = exponentialOfLevels;
	}

	/**
	 * Both check flags default to false while the counts still get 15 and 10, so the counts hold
	 * values even when neither check is on.
	 */
	public OrderbookImbalanceSettings loadDefaultSettings() {
		this.isActive = DEFAULT_IS_ACTIVE;
		this.isCheckNumberOfLevels = DEFAULT_IS_CHECK_NUMBER_LEVELS;
		this.isCheckExponentialOfLevels = DEFAULT_IS_CHECK_EXPONENTIAL_LEVELS;
		this.numberOfLevels = DEFAULT_NUMBER_LEVELS;
		this.exponentialOfLevels = DEFAULT_EXPONENTIAL_LEVELS;
		return this;
	}
	
}
