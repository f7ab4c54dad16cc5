package biz.norvomex.cme.sbe;

import java.io.InputStream;

/**
 * Reads a license from a stream. The license file format and its key check are not part of this
 * library, so no stream yields a license.
 */
class LicenseParser {

    License parse(InputStream inputStream) throws LicenseException {
        throw new LicenseException("License format is not supported");
    }
}
