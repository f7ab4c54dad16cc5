package velox.bookmap;

import java.awt.Color;

/**
 * Histogram of the order book volume per row, with order marks and hidden volume.
 */
public interface CobbView extends PositionableLayer {
    void setColors3(Color background, Color hiddenVolumeBar, Color volumeBar, Color maxOrder, Color orderLine);
    void setValues(int[] values, int smallestFraction);
    void setHiddenVolume(int[] values);
    void setMaxOrders(int[] values, double maxOrdersTotalSize, double maxVisibleOrderSize);
    void setOrderPositions(int[] orderPositions, int[] orderSizes);
    void setShowBidAsk(boolean showBid, boolean showAsk);
    void setSplit(boolean split);
    void setInverse(boolean inverse);
}
