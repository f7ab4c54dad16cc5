/*
 * Reads license entries from every file ending in .lic in one directory and appends them to the
 * caller's list through the inherited readLicenses, using the parser given at construction; both
 * constructor arguments must be non-null.
 */
package biz.norvomex.cme.md.handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses all .lic files from a directory.
 */
class LicenseDirectoryLoader extends AbstractLicenseReader
{
	private static final Logger logger = LoggerFactory.getLogger(LicenseDirectoryLoader.class);

	private File directory;

	LicenseDirectoryLoader(String path, LicenseReader parser)
	{
		if (path == null)
		{
			throw new NullPointerException("directory == null");
		}
		this.directory = new File(path);

		if (parser == null)
		{
			throw new NullPointerException("parser == null");
		}
		this.parser = parser;
	}

	/**
	 * Loads all valid feed licenses from all files with the specific suffix in the directory.
	 */
	@Override
	public final void addLicenses(List<License> feedLicenses)
	{
		logger.debug("Checking the directory '{}' for files with the suffix '{}'", directory, ".lic");
		File files[] = directory.listFiles(new SuffixFilter(".lic"));
		// listFiles returns null when the path is not a readable directory; an empty directory
		// gives an empty array and skips the loop.
		if (files == null)
		{
			logger.warn("No file matches or directory listing failed: '{}'", directory);
			return;
		}
		logger.debug("File number found: {}", files.length);
		for (File file : files)
		{
			logger.debug("Checking file: '{}'", file);
			try
			{
				readLicenses(new FileInputStream(file), feedLicenses);
			}
			catch (FileNotFoundException ignore)
			{
			}
		}
	}
}
