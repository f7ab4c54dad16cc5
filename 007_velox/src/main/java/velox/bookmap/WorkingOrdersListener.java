package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

/**
 * Listener for the working orders filter. Stores the checkbox state in the trading settings.
 */
final class WorkingOrdersListener implements ActionListener {
    private TradingSettingsDialog dialog;
    private ChartSettings settings;

    WorkingOrdersListener(TradingSettingsDialog dialog, ChartSettings settings) {
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The setting is stored before the show-all box is resynced from the individual filters.
        settings.getTrading().setWorkingOrders(dialog.workingOrdersBox.isSelected());
        dialog.syncShowAllOrdersBox();
    }
}
