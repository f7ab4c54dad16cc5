package biz.norvomex.cme.sbe;

import org.joda.time.DateTime;

/**
 * This class represents an exception showing that license expired.
 */
public class LicenseExpiredException extends LicenseException
{

    private DateTime expirationDate;

    /**
     * Returns date-time when the license was expired.
     *
     * @return date-time when the license was expired
     */
    public DateTime getExpirationDate()
    {
        return expirationDate;
    }

    public LicenseExpiredException(DateTime expirationDate)
    {
        // Only the date part goes into the message; the time of day is dropped. A null date throws
        // here, before the field is set.
        super("Expiration date" + ": " + expirationDate.toLocalDate());

        this.expirationDate = expirationDate;
    }
}
