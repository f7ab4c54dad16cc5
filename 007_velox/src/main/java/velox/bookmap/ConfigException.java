package velox.bookmap;

/**
 * A configured resource (file, setting) can't be used.
 */
public class ConfigException extends Exception {
	public ConfigException(String message) {
		super(message);
	}
}
