/*
 * Layer contract for ghost lines: color, style, width and batches of coordinates.
 */
package velox.bookmap;

import java.awt.Color;

public interface GhostLinesView extends PositionableLayer {
    void setLineColor(Color color);
    void setStyle(int style);
    void setLineWidth(int width);
    void setData(int direction, int[] coords, int coordsCount);
}
