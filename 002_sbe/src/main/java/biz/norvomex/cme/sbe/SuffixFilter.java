/*
 * Accepts a file name only when it ends with the given suffix, compared case-sensitively; the
 * directory argument plays no part.
 */
package biz.norvomex.cme.sbe;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter {
	private String suffix;

	SuffixFilter(String suffix) {
		if (suffix == null) {
			throw new NullPointerException("suffix == null");
		}
		this.suffix = suffix;
	}

	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(suffix);
	}
}
