/*
 * Builds the running version by parsing text shaped "major.minor.patch build:N", taken from
 * BuildInfo.version, else the stored installed version, else a fixed fallback. toString and
 * formatVersion render the fields back as text; for example, 1.2.3 build 45 becomes "1.2.3 b45"
 * and "1.2.3 build:45 ".
 */
package velox.bookmap;

public final class AppVersion {
	int major;
	int minor;
	int patch;
	int build;
	boolean beta;
	String suffix;
	boolean hasUpdate;
	boolean hasSnapshot;

	public AppVersion() {
		this.hasUpdate = false;
		this.hasSnapshot = false;
		this.beta = false;
		this.suffix = "";
	}

	public final String toString() {
		return this.major + "." + this.minor + "." + this.patch + " b" + this.build + (this.beta ? " beta" : "");
	}

	public static AppVersion current() {
		String version = BuildInfo.version;
		if (version == null) {
			if ((version = AppSettings.getGeneral2("installed_version")) == null) {
				// Used only when both sources are null; it parses to major 9999 and build 0.
				version = "9999.0.0 build:0";
				Logger2.warn("Can't get installed version. Using " + version + " to make sure update never happens");
			} else {
				Logger2.info("Using " + version + " as current version (from config)");
			}
		}
		// expected form: "major.minor.patch build:N"
		String[] parts = version.split(" ");
		String[] numbers = parts[0].split("\\.");
		// Takes the text after the last colon, so "build:45" gives "45"; without a colon the whole
		// part is used.
		String buildNumber = parts[1].substring(parts[1].lastIndexOf(":") + 1, parts[1].length());
		AppVersion localAppVersion = new AppVersion();
		localAppVersion.major = Integer.parseInt(numbers[0]);
		localAppVersion.minor = Integer.parseInt(numbers[1]);
		localAppVersion.patch = Integer.parseInt(numbers[2]);
		try {
			localAppVersion.build = Integer.parseInt(buildNumber);
		} catch (NumberFormatException e) {
			// A non-numeric build becomes Integer.MAX_VALUE, but a bad major, minor or patch still
			// throws NumberFormatException.
			localAppVersion.build = Integer.MAX_VALUE;
		}
		return localAppVersion;
	}

	final String formatVersion() {
		return String.format("%d.%d.%d build:%d %s", new Object[] { Integer.valueOf(this.major), Integer.valueOf(this.minor), Integer.valueOf(this.patch), Integer.valueOf(this.build), this.beta ? "beta" : "" });
	}
}
