/*
 * Copies the executed-orders checkbox state into the chart's trading settings, then has the dialog
 * resync its executions box and its show-all box.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

/**
 * Listener for the executed orders filter. Stores the checkbox state in the trading settings.
 */
final class ExecutedOrdersListener implements ActionListener {
    private TradingSettingsDialog dialog;
    private ChartSettings settings;

    ExecutedOrdersListener(TradingSettingsDialog dialog, ChartSettings settings) {
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The setting is stored before either sync call runs.
        settings.getTrading().setExecutedOrders(dialog.executedOrdersBox.isSelected());
        dialog.syncExecutionsBox();
        dialog.syncShowAllOrdersBox();
    }
}
