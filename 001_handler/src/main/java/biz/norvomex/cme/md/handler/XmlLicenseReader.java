package biz.norvomex.cme.md.handler;

import java.io.InputStream;

/**
 * Reads a license file. The license format and its key check are not part of this library, so no
 * stream yields a license.
 */
final class XmlLicenseReader implements LicenseReader {

    @Override
    public License read(InputStream inputStream) throws LicenseException {
        throw new LicenseException("License format is not supported");
    }
}
