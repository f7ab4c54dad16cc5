package velox.bookmap;

/**
 * Numbers of the order book volume per row.
 */
public interface CobnView extends SubpixelLayer {
    void setValues(int[] values);
    void setShowZeroes(boolean showZeroes);
    void setShowBidAsk(boolean showBid, boolean showAsk, int seekerSize);
    void setSplit(boolean split);
    void setInverse(boolean inverse);
}
