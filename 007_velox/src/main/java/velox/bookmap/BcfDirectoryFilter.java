/*
 * Filename filter that accepts an entry only when its name ends with ".bcf" and the location it is
 * listed from is a directory.
 */
package velox.bookmap;

import java.io.File;
import java.io.FilenameFilter;

final class BcfDirectoryFilter implements FilenameFilter {
	BcfDirectoryFilter(ColorSettingsPanel colorSettingsPanel) {}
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
