package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

/**
 * Listener for the orders queue filter. Stores the checkbox state in the trading settings.
 */
final class OrdersQueueListener implements ActionListener {
    private TradingSettingsDialog dialog;
    private ChartSettings settings;

    OrdersQueueListener(TradingSettingsDialog dialog, ChartSettings settings) {
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The setting is stored before the show-all box is resynced from the individual filters.
        settings.getTrading().setOrdersQueue(dialog.ordersQueueBox.isSelected());
        dialog.syncShowAllOrdersBox();
    }
}
