/*
 * Keeps the chart settings in step with the frame's geometry. On each move or resize it records
 * whether the frame is fully maximized and, when it is not, its current position and size, then
 * hands the whole settings object to AppSettings2. Both handlers run identical code.
 */
package velox.bookmap;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import velox.config.beans.Location;
import velox.config.beans.Size;

final class ChartMoveListener extends ComponentAdapter {
    private ChartFrame frame;

    ChartMoveListener(ChartFrame frame) {
        this.frame = frame;
    }

    /**
     * Stores the frame's maximized state, location and size in the chart settings.
     */
    @Override
    public final void componentMoved(final ComponentEvent e) {
        // Both the horizontal and vertical maximize bits must be set; a frame maximized in one
        // direction only counts as not maximized and has its bounds recorded.
        boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        frame.chartSettings.setMaximized(maximized);
        // Bounds are skipped while maximized, so the last normal position and size survive for
        // restoring.
        if (!maximized) {
            final Location location = new Location();
            location.setX(frame.getX());
            location.setY(frame.getY());
            frame.chartSettings.setLocation(location);
            final Size size = new Size();
            size.setWidth(frame.getWidth());
            size.setHeight(frame.getHeight());
            frame.chartSettings.setSize(size);
        }
        AppSettings2.getInstance().updateChartSettings(
                frame.chartSettings);
    }

    /**
     * Stores the frame's maximized state, location and size in the chart settings.
     */
    @Override
    public final void componentResized(final ComponentEvent e) {
        boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        frame.chartSettings.setMaximized(maximized);
        if (!maximized) {
            final Location location = new Location();
            location.setX(frame.getX());
            location.setY(frame.getY());
            frame.chartSettings.setLocation(location);
            final Size size = new Size();
            size.setWidth(frame.getWidth());
            size.setHeight(frame.getHeight());
            frame.chartSettings.setSize(size);
        }
        AppSettings2.getInstance().updateChartSettings(
                frame.chartSettings);
    }

}
