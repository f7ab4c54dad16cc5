/*
 * Positionable chart line layer: reset to a buffer size, then fed int or double point arrays, with
 * settable width and color.
 */
package velox.bookmap;

import java.awt.Color;

public interface LineView extends PositionableLayer {
    void reset(int bufferSize);
    void addData(double[] data);
    void addData(int[] data);
    void removeLast();
    void setLineWidth(int width);
    void setColor3(Color color);
}
