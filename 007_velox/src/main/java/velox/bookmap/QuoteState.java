package velox.bookmap;

/**
 * Latest status figures of one instrument; the last price stays NaN until one arrives.
 */
final class QuoteState {
    int bidSize;
    double bidPrice;
    double askPrice;
    int askSize;
    double lastPrice = Double.NaN;
    int lastSize;
    int bidLevels;
    int askLevels;
}
