/*
 * Builds one chart window for a symbol, with a NotesPanel holding the chart in the centre and a
 * ChartToolBar bound to the same chart on top. A right-click menu on the toolbar offers finding
 * the main window or resetting the chart position. ChartWindowListener starts and stops the
 * frame's timer and wires the order manager to this chart, and ChartMoveListener saves the frame's
 * bounds on each move or resize. A global shortcut dispatcher is active for as long as the window
 * is.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

import velox.common.Utils;
import velox.config.beans.ChartSettings;

public final class ChartFrame extends MaximizeAwareFrame {

    private String title = "";
    /**
     * Null means snapshots fall back to the system clock.
     */
    private TimeSource timeSource = null;
    public StepListener chart = null;
    OrderManager orderManager;
    public ChartToolBar toolbar;
    NotesPanel chartPanel;
    Timer timer;
    ChartSettings chartSettings;

    public ChartFrame(AppModel appModel, final String symbol, final TimeSource timeSource,
                      final OrderManager orderManager, JFrame hostFrame, ChartSettings chartSettings) {

        this.orderManager = orderManager;
        this.chartSettings = chartSettings;

        setTitle(AppSettings.getMessage("chart_title") + "    " + symbol);

        // Holds the bare symbol, without the localized prefix shown in the window title, and is
        // used as the snapshot title.
        title = symbol;
        this.timeSource = timeSource;
        this.chartPanel = new NotesPanel(appModel, this.orderManager, this, orderManager.tradeStats, this.orderManager.accountId, chartSettings);
        this.chartPanel.setBorder(BorderFactory.createEtchedBorder());
        this.chart = this.chartPanel.chart;
        this.toolbar = new ChartToolBar(this.chartPanel.chart, chartSettings);

        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem findItem = new JMenuItem("Find main window");
        findItem.addActionListener(new RestoreWindowListener(toolbar, hostFrame));
        popupMenu.add(findItem);
        JMenuItem resetItem =
                new JMenuItem("Reset chart position");
        resetItem.addActionListener(new ResetWindowListener(
                toolbar, appModel)
        );
        popupMenu.add(resetItem);
        this.toolbar.addMouseListener(new PopupTriggerListener(toolbar, popupMenu));

        // ChartWindowListener schedules the quote refresh task on this timer when the window opens
        // and cancels it when the window closes; a cancelled Timer rejects any later schedule
        // call.
        this.timer = new Timer();

        ChartFrame chartFrame = this;
        {
            Container contentPane = getContentPane();
            contentPane.add(chartFrame.toolbar, BorderLayout.NORTH);
            contentPane.add(chartFrame.chartPanel, BorderLayout.CENTER);
        }
        // Disposing rather than hiding is what makes windowClosed fire, and the listeners below
        // rely on that to stop the timer and remove the key dispatcher.
        setDefaultCloseOperation(
                WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(
                new ChartWindowListener(chartFrame, chartSettings, orderManager)
        );

        addComponentListener(
                new ChartMoveListener(chartFrame)
        );

        final KeyboardFocusManager keyboardfocusmanager = KeyboardFocusManager
                .getCurrentKeyboardFocusManager();
        final ShortcutKeyDispatcher shortcutKeyDispatcher = new ShortcutKeyDispatcher(chartFrame);
        // The dispatcher is registered with the global focus manager, so it sees key events from
        // every window until the windowClosed handler removes it.
        keyboardfocusmanager
                .addKeyEventDispatcher(shortcutKeyDispatcher);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                keyboardfocusmanager.removeKeyEventDispatcher(shortcutKeyDispatcher);
            }
        });
    }

    public final void saveSnapshot(final File f) {

        final long time;

        if (timeSource == null)
            time = System.currentTimeMillis();
        else
            time = timeSource.currentTime3();

        Utils.saveSnapshot(this, f, title, time);
    }

    public final void setToolbarVisible(boolean visible) {
        // Shows or hides only the toolbar's order panel; the rest of the toolbar stays as it is.
        toolbar.orderPanel.setVisible(visible);
    }
}
