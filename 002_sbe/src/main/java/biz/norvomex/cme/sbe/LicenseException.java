package biz.norvomex.cme.sbe;

/**
 * Base class for exceptions related to the {@link License}.
 */
public class LicenseException
        extends Exception
{
    public LicenseException(String message)
    {
        // A fixed contact suffix is added to every message, so callers should not add their own.
        super(message + ". Please contact 'support@vendor.example'.");
    }

    public LicenseException(String message, Throwable cause)
    {
        super(message + ". Please contact 'support@vendor.example'.", cause);
    }
}
