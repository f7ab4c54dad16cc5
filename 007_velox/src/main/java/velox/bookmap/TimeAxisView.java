/*
 * Interface of a time scale layer over a time range, in UTC or local time, with optional grid
 * lines.
 */
package velox.bookmap;

import java.awt.Color;

public interface TimeAxisView extends PositionableLayer {
    void setScaleHeight(int height);
    void setTimeRange(long timeFrom, long timeTo);
    void setInUtc(boolean inUtc);
    void setShowGridLines(boolean showGridLines);
    void setTextColor(Color color);
}
