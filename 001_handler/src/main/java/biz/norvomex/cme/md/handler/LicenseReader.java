/*
 * Turns one input stream into a License and signals failure with LicenseException.
 */
package biz.norvomex.cme.md.handler;

import java.io.InputStream;

interface LicenseReader {

    License read(InputStream inputStream) throws LicenseException;

}
