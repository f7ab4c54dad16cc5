package biz.norvomex.cme.sbe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A license source implementation that browses the given directory and provides
 * the found licenses to the caller.
 */
class DirectoryLicenseSource extends AbstractLicenseSource {
    /**
     * Creates a license source that searches the specified directory for files
     * that have ".lic" extension
     *
     * @param directory
     * the directory to browse
     * @param parser
     * the parser that will be used to process the license files
     */
    DirectoryLicenseSource(String directory, LicenseParser parser) {
        // The directory is checked before File is built from it; the parser is checked before it
        // is stored.
        if (directory == null) {
            throw new NullPointerException("directory == null");
        }
        
        this.directory = new File(directory);

        if (parser == null) {
            throw new NullPointerException("parser == null");
        }

        this.parser = parser;
    }

    @Override
    public final void addLicenses(List<License> foundLicenses) {
        // foundLicenses is not null-checked here. A null list fails only once a matching file
        // reaches parseStream.
        logger.debug("Checking the directory '{}' for files with the suffix '{}'", directory, SUFFIX);

        // listFiles returns null when the path is not a directory or cannot be read, and an empty
        // array when no file matches.
        File[] foundFiles = directory.listFiles(new SuffixFilter(SUFFIX));

        if (foundFiles == null) {
            logger.warn("No file matches or directory listing failed: '{}'", directory);
            return;
        }

        logger.debug("File number found: {}", foundFiles.length);

        for (File f : foundFiles) {
            logger.debug("Checking file: '{}'", f);

            try {
                // A file that vanishes or cannot be opened after listing is skipped, and the rest
                // are still tried.
                InputStream is = new FileInputStream(f);

                // The stream is closed inside parseStream, even if parsing fails.
                parseStream(is, foundLicenses);
            } catch (FileNotFoundException e) {
                // Nothing to do here
            }
        }
    }

    private File directory;

    private static final String SUFFIX = ".lic";

    private final static Logger logger = LoggerFactory.getLogger(DirectoryLicenseSource.class);
}
