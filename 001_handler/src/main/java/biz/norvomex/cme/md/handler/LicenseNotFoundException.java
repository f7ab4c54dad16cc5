/*
 * A LicenseException subtype that only passes its message to the parent.
 */
package biz.norvomex.cme.md.handler;

public class LicenseNotFoundException extends LicenseException {

    public LicenseNotFoundException(String message) {
        super(message);
    }
}
