/*
 * Applies the show-all checkbox to every order filter checkbox at once, then writes all the filter
 * states into the chart's trading settings and resyncs the show-all box.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

/**
 * Listener for showing all orders.  Sets the filter values for all order types on or off.
 */
final class ShowAllOrdersListener implements ActionListener {
    private TradingSettingsDialog dialog;
    private ChartSettings settings;

    ShowAllOrdersListener(TradingSettingsDialog dialog, ChartSettings settings) {
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = dialog.selectAllBox.isSelected();
        // Working orders stay checked while one-click trading is on, even when show-all is
        // cleared.
        dialog.workingOrdersBox.setSelected(selected || dialog.oneClickBox.isSelected());
        dialog.cancelledOrdersBox.setSelected(selected);
        dialog.executedOrdersBox.setSelected(selected);
        dialog.executionsBox.setSelected(selected);
        // While show-all is on, the executions box is locked in its checked state.
        dialog.executionsBox.setEnabled(!selected);
        dialog.ordersQueueBox.setSelected(selected);
        settings.getTrading().setShowAllOrders(selected);
        // The settings are read back from the boxes after they were set, so the stored
        // working-orders value includes the one-click override.
        settings.getTrading().setWorkingOrders(dialog.workingOrdersBox.isSelected());
        settings.getTrading().setCancelledOrders(dialog.cancelledOrdersBox.isSelected());
        settings.getTrading().setExecutedOrders(dialog.executedOrdersBox.isSelected());
        settings.getTrading().setExecutions(dialog.executionsBox.isSelected());
        settings.getTrading().setOrdersQueue(dialog.ordersQueueBox.isSelected());
        dialog.syncShowAllOrdersBox();
    }
}
