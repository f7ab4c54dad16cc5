/*
 * Accepts file names ending with a fixed, case-sensitive suffix; an empty suffix accepts every
 * name.
 */
package biz.norvomex.cme.md.handler;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter {
	private String suffix;

	SuffixFilter(String suffix) {
		// Checked here so that accept never works with a null suffix.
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
