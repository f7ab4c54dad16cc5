package velox.bookmap;

/**
 * One general setting with a default: value holds the stored value, or the default when none is
 * stored. Changes are written to AppSettings.
 */
public final class PersistentSetting {
	private final String key;
	private final String defaultValue;
	public String value;

	public PersistentSetting(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
		String stored = AppSettings.getGeneral2(key);
		this.value = stored != null ? stored : defaultValue;
	}

	public void setValue(String value) {
		this.value = value;
		AppSettings.setGeneral(key, value);
	}

	public void resetToDefault() {
		setValue(defaultValue);
	}
}
