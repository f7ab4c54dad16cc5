/*
 * Positioned layer taking a text, its color and small-cell threshold options.
 */
package velox.bookmap;

import java.awt.Color;

public interface CellTextView extends PositionedLayer {
    void ignoreSmallCellSize(int cellHeightThreshold, boolean adjustToRight, int rightSubPixelOffset);
    void setText(String text);
    void setTextColor(Color color);
}
