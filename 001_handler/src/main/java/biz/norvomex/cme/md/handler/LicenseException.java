/*
 * Checked exception for license failures; both constructors append a fixed contact sentence to the
 * given message.
 */
package biz.norvomex.cme.md.handler;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message + ". Please contact 'support@vendor.example'.");
    }

    public LicenseException(String message, Throwable cause) {
        super(message + ". Please contact 'support@vendor.example'.", cause);
    }
}
