package velox.bookmap;

/**
 * Study and panel flags. The allow* flags are set by Activation from the licence features;
 * AppConfig.refresh derives the study flags from them.
 */
public final class AppFlags
{
    public static boolean allowHidden = false;
    public static boolean allowImbalance = false;
    public static boolean allowLTracker = false;
    public static boolean allowIntrinsic = false;
    public static boolean allowJServices = false;

    public static boolean icebergSupported = false;
    public static boolean imbalanceStudiesEnabled = false;
    public static boolean showImbalance = false;
    public static boolean intrinsicPriceSupported = false;
    public static boolean largeLotTrackerEnabled = false;
    public static boolean optionalFeature = false;
    public static boolean volumePanelEnabled = true;
}
