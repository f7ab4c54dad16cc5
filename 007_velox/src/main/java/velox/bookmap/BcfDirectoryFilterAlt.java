/*
 * Filename filter that accepts an entry only if its name ends with ".bcf" and the location passed
 * in is a directory.
 */
package velox.bookmap;

import java.io.File;
import java.io.FilenameFilter;

final class BcfDirectoryFilterAlt implements FilenameFilter {
	BcfDirectoryFilterAlt(ColorSettingsPanel colorSettingsPanel) {}
	@Override
	public final boolean accept(final File current, final String name) {
		if (current.isDirectory()) {
			if (name.endsWith(".bcf")) {
				return true;
			}
		}
		return false;
	}
}
