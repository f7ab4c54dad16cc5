// Stand-in for the TurboActivate licensing library (a native library with a Java wrapper, not served
// by any registry). There is no licence behind it: it always refuses. No product key is stored or
// accepted, the product is never activated nor genuine, no feature is granted, and the native
// library it would report is never present.
package turboactivate;

import java.io.File;

import velox.bookmap.ActivationStatus;
import velox.bookmap.InvalidProductKeyException;
import velox.bookmap.ActivationRequiredException;

public final class TurboActivate {
	public static String VersionGUID;
	private static String folder = System.getProperty("user.dir");

	public static void SetTurboActivateFolder(String path) {
		folder = path;
	}

	/** Path of the native library file, which this stand-in does not provide. */
	public static String GetLibraryLocation() {
		return new File(folder, System.mapLibraryName("TurboActivate")).getAbsolutePath();
	}

	public static void SetPDetsLocation() {
	}

	public static ActivationStatus IsGenuine(int daysBetweenChecks, int graceDaysOnInetErr, boolean skipOffline, boolean offlineShowInetErr) {
		return ActivationStatus.NotGenuine;
	}

	public static boolean IsActivated() {
		return false;
	}

	public static boolean IsProductKeyValid() {
		return false;
	}

	public static String GetPKey() throws TurboActivateException {
		throw new InvalidProductKeyException();
	}

	public static boolean CheckAndSavePKey(String key) {
		return false;
	}

	public static void Activate(String extraData) throws TurboActivateException {
		throw new InvalidProductKeyException();
	}

	public static void Deactivate() throws TurboActivateException {
		throw new ActivationRequiredException();
	}

	public static String GetFeatureValue(String name) throws TurboActivateException {
		throw new ActivationRequiredException();
	}

	public static boolean IsDateValid(String date, int flags) {
		return false;
	}
}
