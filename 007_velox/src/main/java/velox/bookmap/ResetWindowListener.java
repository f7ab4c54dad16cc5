/*
 * Action that returns a symbol's quote frame to default placement. It finds the order manager for
 * the toolbar's symbol, un-maximizes the frame, and applies location and size from a new
 * ChartSettings.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import velox.config.beans.ChartSettings;

final class ResetWindowListener implements ActionListener {

    private AppModel chartWindows;
    private ChartToolBar toolBar;

    ResetWindowListener(ChartToolBar toolBar, final AppModel chartWindows) {
        this.toolBar = toolBar;
        this.chartWindows = chartWindows;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        OrderManager win = chartWindows.getInstrument(toolBar.settings.getSymbol());
        if (win.quote != null) {
            final JFrame frame = win.quote;
            final int state = frame.getExtendedState();
            // Clears only the maximized bits, so MAXIMIZED_BOTH (6) becomes NORMAL (0), while
            // ICONIFIED|MAXIMIZED_BOTH (7) stays ICONIFIED (1).
            frame.setExtendedState(state & ~JFrame.MAXIMIZED_BOTH);
            ChartSettings settings = new ChartSettings();
            frame.setLocation(settings.getLocation().getX(), settings.getLocation().getY());
            frame.setSize(settings.getSize().getWidth(), settings.getSize().getHeight());
        }
    }
}
