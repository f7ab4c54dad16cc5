// Stand-in for the obfuscated licence-hash base of DataRecorder (velox.bookmap.rd). The recorder's
// licence hash is hidden and not in this tree: no hash is computed here, so no licence hash ever
// matches and DataRecorder.init refuses with its LicenseException.
package velox.bookmap;

public abstract class rd {
	/** The value derived from the licence hash: not available here. */
	protected long b(String licenseHash) {
		return 0L;
	}

	/** The expected licence hash for a key: not available here, so null (matches nothing). */
	protected String a(String licenseKey, long password, boolean compressed) {
		return null;
	}
}
