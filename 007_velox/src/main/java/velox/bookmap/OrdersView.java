/*
 * Interface of a chart layer that draws order lines and markers across rows, in separate buy and
 * sell colors.
 */
package velox.bookmap;

import java.awt.Color;

public interface OrdersView extends PositionableLayer {
    void setColors4(Color buyOrderColor, Color sellOrderColor);
    void setLineWidth(int width);
    void setData(int rows, int[][] lineXs, int[][] lineRowIndexes, boolean[] isBidLines, int[] lineStyles,
            int[] markerTypes, int[] markerXs, int[] markerRowIndexes);
}
