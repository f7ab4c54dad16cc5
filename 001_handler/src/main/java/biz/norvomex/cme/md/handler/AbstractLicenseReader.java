/*
 * Parses at most one license from the given stream and appends it to the caller's list, with the
 * stream closed in every case. A LicenseException is logged at debug level and leaves the list
 * unchanged, and close failures are ignored. The parser is null until a subclass assigns it, so it
 * must be set before readLicenses runs.
 */
package biz.norvomex.cme.md.handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of resource license reader
 */
abstract class AbstractLicenseReader implements LicenseSource {

    private static final Logger logger = LoggerFactory.getLogger(AbstractLicenseReader.class);

    protected LicenseReader parser = null;

    /**
     * Actually reads license by LicenseParser.
     *
     * @param inputStream   the input stream
     * @param foundLicenses the found licenses
     */
    public final void readLicenses(InputStream inputStream, List<License> foundLicenses) {
        if (inputStream == null)
            throw new NullPointerException("inputStream == null");
        if (foundLicenses == null)
            throw new NullPointerException("foundLicenses == null");
        try {
            try {
                // The list grows only if read returns without throwing.
                foundLicenses.add(parser.read(inputStream));
                logger.debug("License parsed successfully, total found number: {}", foundLicenses.size());
            } catch (LicenseException ex) {
                logger.debug("License not parsed", ex.toString());
            }
        } finally {
            // Runs even when read throws an unchecked exception, which then propagates after the
            // close.
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // Ignore
            }
        }
    }

}
