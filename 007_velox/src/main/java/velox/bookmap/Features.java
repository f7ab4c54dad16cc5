package velox.bookmap;

/**
 * Client features.
 */
public final class Features
{
    /**
     * Whether or not the application is activated.
     */
    public static boolean activated = false;
    /**
     * Whether or not the expiration date is still valid.
     */
    public static boolean expired = false;
    /**
     * Whether or not application is allowed to trade.
     */
    public static boolean allowTrading = false;
    /**
     * Whether or not application is allowed to connect to live data feeds.
     */
    public static boolean allowLive = false;
    /**
     * Whether or not application is allowed to record data.
     */
    public static boolean allowRecording = true;
    /**
     * Whether or not application is allowed to replay recordings in plain text.
     */
    public static boolean allowPlaintextReplay = false;
    /**
     * Whether or not application is allowed to quant.
     */
    public static boolean allowQuant = false;
    /**
     * Whether or not application is allowed to record order data.
     */
    public static boolean allowOrdersRecording = false;

    private static boolean hasAnyExchange()
    {
        if (BrokerCatalog.allowCqg || BrokerCatalog.allowIqFeed || BrokerCatalog.allowS5 || BrokerCatalog.allowTws || BrokerCatalog.allowTt || BrokerCatalog.allowRithmic)
            return true;

        return false;
    }

    public static boolean isActivatedWithExchange()
    {
        if (activated && hasAnyExchange())
            return true;
        else
            return false;
    }

    public static boolean isTradingAllowed()
    {
        if (allowTrading && hasAnyExchange())
            return true;
        else
            return false;
    }

    public static boolean isNtLicensed()
    {
        if (activated && BrokerCatalog.allowNt)
            return true;
        else
            return false;
    }

    public static boolean isLiveAllowed()
    {
        return allowLive;
    }
}
