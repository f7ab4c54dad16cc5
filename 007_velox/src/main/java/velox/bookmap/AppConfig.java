package velox.bookmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tuning values of the chart and the connections. The repaint periods are read from the general
 * settings by load and changed by RefreshRateDialog; refresh applies the licence features to the
 * study flags and refreshes every registered data source.
 */
public final class AppConfig
{
    /** Repaint period of a visible chart, ms. */
    public static int ACTIVE_DELAY = 40;
    /** Repaint period of a covered or scroll-locked chart, ms. */
    public static int IDLE_DELAY = 200;
    /** First repaint delay of a new chart, ms. */
    public static final int START_DELAY = 100;
    /** Shortest time per pixel column while auto-scrolling, ns. */
    public static final long MIN_BAR_DURATION = 100000000L;

    public static final int BRIGHTNESS = 50;
    public static final int CONTRAST = 50;
    public static final int WHITE_CUTOFF_PERCENT = 5;
    public static final int BLACK_CUTOFF = 0;
    public static final int BLACK_CUTOFF_PERCENT = 0;
    public static final int defaultGamma = 50;
    public static final int defaultBlackCutOff = 0;
    public static final int minBlackCutOff = 0;
    public static final int maxBlackCutOff = 100;
    public static final int maxWhiteCutOff = 100;

    /** Keep-alive period of server connections, ms. */
    public static final long pingInterval = 10000L;

    private static final List<AbstractBookMap> sources = new CopyOnWriteArrayList<>();

    public static void load()
    {
        ACTIVE_DELAY = readInt("fps.active.speed", ACTIVE_DELAY);
        IDLE_DELAY = readInt("fps.covered.speed", IDLE_DELAY);
    }

    public static void register(AbstractBookMap source)
    {
        sources.add(source);
    }

    public static void refresh()
    {
        AppFlags.icebergSupported = AppFlags.allowHidden;
        AppFlags.imbalanceStudiesEnabled = AppFlags.allowImbalance;
        AppFlags.showImbalance = AppFlags.allowImbalance;
        AppFlags.intrinsicPriceSupported = AppFlags.allowIntrinsic;
        AppFlags.largeLotTrackerEnabled = AppFlags.allowLTracker;
        for (AbstractBookMap source : sources)
        {
            if (source.host != null)
            {
                source.refresh();
            }
        }
    }

    private static int readInt(String key, int def)
    {
        String value = AppSettings.getGeneral2(key);
        if (value == null)
        {
            return def;
        }
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            Logger2.warn("bad value of " + key + ": " + value);
            return def;
        }
    }
}
