package biz.norvomex.cme.sbe;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A license source implementation that provides a single license that residing
 * in the given file path
 */
class FilePathLicenseSource extends AbstractLicenseSource {
    /**
     * Creates a license source that provides a single license that residing in
     * the given resource name
     *
     * @param resourceFileName
     * the path and the name of the file
     * @param licenseParser
     * the parser that will be used to parse the file
     */
    FilePathLicenseSource(String resourceFileName, LicenseParser licenseParser) {
        // Both arguments are checked before any field is assigned, so a failed construction leaves
        // no partial object.
        if (resourceFileName == null) {
            throw new NullPointerException("resourceName == null");
        }

        if (licenseParser == null) {
            throw new NullPointerException("parser == null");
        }

        this.resourceName = resourceFileName;
        this.parser = licenseParser;
    }

    @Override
    public final void addLicenses(List<License> foundLicenses) {        
        if (foundLicenses == null) {
            throw new NullPointerException("foundLicenses == null");
        }
        
        logger.debug("Checking resource: '{}'", resourceName);
        
        InputStream is = null;
        
        // A missing or unreadable path is not an error; the exception is dropped and is stays
        // null.
        try {
            is = new FileInputStream(resourceName);
        } catch (FileNotFoundException e) {
        }
        
        // With no file, the list is left unchanged and the method returns quietly after a debug
        // message.
        if (is == null) {
            logger.debug("Resource not found");
            return;
        }
        
        // parseStream closes the stream, so it is not closed here.
        parseStream(is, foundLicenses);
    }

    private String resourceName;

    private final static Logger logger = LoggerFactory.getLogger(FilePathLicenseSource.class);
}
