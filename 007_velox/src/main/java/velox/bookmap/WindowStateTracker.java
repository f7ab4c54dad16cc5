/*
 * Sets the chart's scrollLocked flag while the window state has bit 1 (Frame.ICONIFIED); the
 * repaint timer then uses its idle delay.
 */
package velox.bookmap;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

final class WindowStateTracker implements WindowStateListener {
    private BookmapPanel chart;

    WindowStateTracker(BookmapPanel chart) {
        this.chart = chart;
    }

    @Override
    public final void windowStateChanged(WindowEvent e) {
        this.chart.scrollLocked = (e.getNewState() & 1) == 1;
    }
}
