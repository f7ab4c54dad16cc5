/*
 * Parses one license stream with the parser the subclass supplies and appends the result to the
 * caller's list; subclasses open the streams and call parseStream. A LicenseException is logged
 * and dropped, and the stream is closed either way.
 */
package biz.norvomex.cme.sbe;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractLicenseSource implements LicenseSource {
    public final void parseStream(InputStream foundFile, List<License> foundLicenses) {
        if (foundFile == null) {
            throw new NullPointerException("inputStream == null");
        }

        if (foundLicenses == null) {
            throw new NullPointerException("foundLicenses == null");
        }

        try {
            try {
                // Parsing of the license
                License license = parser.parse(foundFile);

                foundLicenses.add(license);

                logger.debug("License parsed successfully, total found number: {}", foundLicenses.size());
            } catch (LicenseException e) {
                logger.debug("License not parsed", e.toString());
            }
        } finally {
            // Close errors are ignored, so nothing escapes after a successful add.
            try {
                foundFile.close();
            } catch (IOException e1) {
                // Nothing to do here
            }
        }
    }
    
    /**
     * Subclass constructors set this; parseStream uses it without a null check.
     */
    protected LicenseParser parser;

    private final static Logger logger = LoggerFactory.getLogger(AbstractLicenseSource.class);
}
