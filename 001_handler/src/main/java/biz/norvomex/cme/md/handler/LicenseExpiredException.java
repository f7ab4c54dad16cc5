/*
 * License failure that carries the end date; the message shows only the date part through
 * toLocalDate, while the getter keeps the full time.
 */
package biz.norvomex.cme.md.handler;

import org.joda.time.DateTime;

public class LicenseExpiredException extends LicenseException {

    private DateTime expirationDate;

    public DateTime getExpirationDate() {
        return expirationDate;
    }

    public LicenseExpiredException(DateTime expirationDate) {
        super("Expiration date: " + expirationDate.toLocalDate());
        this.expirationDate = expirationDate;
    }
}
