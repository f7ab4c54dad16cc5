/*
 * When the mouse leaves the panel, clears the trade details on the panel's parent by passing null
 * to showTrade.
 */
package velox.bookmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExitClearListener extends MouseAdapter {
    private BookmapPanel chart;

    ExitClearListener(BookmapPanel chart) {
        this.chart = chart;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        this.chart.parent.showTrade(null);
    }
}
