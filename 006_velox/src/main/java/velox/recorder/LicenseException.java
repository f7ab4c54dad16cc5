package velox.recorder;

/**
 * Thrown by DataRecorder.init when the recorder licence does not match.
 */
public class LicenseException extends Exception {
	public LicenseException(String message) {
		super(message);
	}
}
