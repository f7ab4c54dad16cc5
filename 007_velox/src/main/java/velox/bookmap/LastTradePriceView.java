/*
 * Chart layer given the row count, the last trade's row index, a value and a color.
 */
package velox.bookmap;

import java.awt.Color;

public interface LastTradePriceView extends PositionableLayer {
    void setData(int rows, int lastTradePriceRowIndex, int value);
    void setColor2(Color color);
}
