/*
 * Positioned layer whose only own setting is its frame color.
 */
package velox.bookmap;

import java.awt.Color;

public interface CellFrameView extends PositionedLayer {
    void setFrameColor(Color color);
}
