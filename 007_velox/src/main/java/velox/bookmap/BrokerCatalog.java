package velox.bookmap;

/**
 * Brokers and data vendors the current activation allows; set by Activation from the licence
 * features.
 */
public final class BrokerCatalog
{
    public static boolean allowNt = false;
    public static boolean allowCqg = false;
    public static boolean allowIqFeed = false;
    public static boolean allowRithmic = false;
    public static boolean allowS5 = false;
    public static boolean allowTws = false;
    public static boolean allowTt = false;
}
