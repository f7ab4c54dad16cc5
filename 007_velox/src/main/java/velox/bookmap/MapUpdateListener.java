package velox.bookmap;

/**
 * Told about every trade and depth update an OrderBookMap takes in.
 */
public interface MapUpdateListener {
    void onTrade(long time, int level, int volume);

    void onDepthUpdate(long time);
}
