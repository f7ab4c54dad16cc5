/*
 * Interface of a layer painting one background color behind a given number of rows.
 */
package velox.bookmap;

import java.awt.Color;

public interface TableBackgroundView extends PositionableLayer {
    void setBackgroundColor(Color color);
    void setRowsCount(int rowsCount);
}
