/*
 * Contract for a positionable layer that draws bars and trades from lists passed per call. It can
 * trim either kind from a given x onward, reset to a starting x, and switch or restyle its parts,
 * sizes, colours and highlight.
 */
package velox.bookmap;

import java.awt.Color;
import java.util.List;

public interface BarsTradesPainter extends PositionableLayer {

    void setBars(List<Integer> starts, List<Integer> heights, List<Color> isBids);
    void setTrades(List<Integer> ts, List<Double> shifts,
        List<Integer> isBuys, List<Color> colors);

    int getTradesCount();
    void removeBarsStartingFromX(int x);
    void removeTradesStartingFromX(int x);
    void reset(int startingXPosition);

    void setBarsHeight(int height);
    void setBarWidth(int gapBetweenBars);
    void setBarsHeightLineLength(int gap);
    void setBarsHeightLineVisible(boolean isVisible);
    void setCirclesAsBars(boolean isCirclesAsBars);

    void setBarColor(Color color);

    void setHighlightByX(int highlightX);

    void setVisibleParts(boolean bars, boolean trades);
}
