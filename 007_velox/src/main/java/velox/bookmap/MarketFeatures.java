package velox.bookmap;

/**
 * Markets in terms of capabilities.
 */
public final class MarketFeatures
{
    /**
     * Whether or not nanotick is allowed.
     */
    public static boolean allowNanotick = false;
    /**
     * Whether or not equities are allowed.
     */
    public static boolean allowEquities = false;
}
