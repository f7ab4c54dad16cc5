/*
 * Ties a chart frame's lifetime to shared state. Opening marks the settings visible, saves them,
 * starts the quote refresh task, and makes this chart the order manager's event listener and
 * current quote window. Closing reverses those steps and stops the timer.
 */
package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import velox.config.beans.ChartSettings;

final class ChartWindowListener extends WindowAdapter {
    private ChartFrame frame;
    private OrderManager host;
    private ChartSettings settings;
    /**
     * Holds AppSettings2's change counter as read just after the open-time save; despite the name,
     * it is not a clock time.
     */
    private long openTime = 0;

    ChartWindowListener(ChartFrame f, ChartSettings s, OrderManager h) {
        frame = f;
        settings = s;
        host = h;
    }

    public final void windowClosed(final WindowEvent e) {

        settings.setVisible(false);
        // Settings are saved on close only if the counter has not moved since opening; otherwise
        // this close does not save them.
        boolean settingsUnchanged = openTime == AppSettings2.getInstance().changeCount;
        if (settingsUnchanged)
            AppSettings2.getInstance().updateChartSettings(settings);

        frame.timer.cancel();

        if (frame.orderManager.eventListener != null) {
            frame.orderManager.eventListener = null;
        }

        if (e.getWindow() == frame.orderManager.quote) {
            frame.orderManager.setQuote((ChartFrame) null);
        }

    }


    @Override
    public final void windowOpened(final WindowEvent e) {

        settings.setVisible(true);

        AppSettings2.getInstance().updateChartSettings(settings);
        openTime = AppSettings2.getInstance().changeCount;


        // Formats numbers with one or two decimals and no grouping, so 1234 becomes 1234.0 and
        // 1234.567 becomes 1234.57.
        DecimalFormat numberFormat = new DecimalFormat();
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);

        QuoteRefreshTask quoteRefreshTimerTask = new QuoteRefreshTask(frame,
                numberFormat);

        // The first refresh runs after 100 ms, then every 200 ms measured from the end of each
        // run.
        frame.timer.schedule(quoteRefreshTimerTask, 100, 200);

        OrderManager orderManager = frame.orderManager;
        orderManager.eventListener = frame.chartPanel.chart;
        if (orderManager.eventListener != null)
            orderManager.eventListener.setOrderHistory(orderManager.orderIndex.entries);

        host.orderType = frame.toolbar;
        frame.orderManager.setQuote(frame);
    }
}
