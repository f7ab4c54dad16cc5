/*
 * Enables the order-entry controls of the trading settings dialog exactly when the one-click
 * checkbox is selected, and shows or hides the chart frame's toolbar to match. Every control's
 * state is recomputed from the checkbox on each event rather than toggled, so repeated events
 * leave the controls consistent.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the one-click trading checkbox. Enables or disables the order controls to match it
 * and passes the state to the callback.
 */
final class MasterToggleListener implements ActionListener {
    private TradingSettingsDialog dialog;
    private ChartFrame callback;

    MasterToggleListener(TradingSettingsDialog dialog, ChartFrame callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.orderSizeSpinner.setEnabled(dialog.oneClickBox.isSelected());
        dialog.orderSizeLabel.setEnabled(dialog.oneClickBox.isSelected());
        // While one-click trading is on, the working-orders filter is forced on and locked;
        // turning it off only unlocks the box and leaves it checked.
        if (dialog.oneClickBox.isSelected()) {
            dialog.workingOrdersBox.setSelected(true);
            dialog.workingOrdersBox.setEnabled(false);
        }
        else {
            dialog.workingOrdersBox.setEnabled(true);
        }
        dialog.durationCombo.setEnabled(dialog.oneClickBox.isSelected());
        dialog.stopDurationCombo.setEnabled(dialog.oneClickBox.isSelected());
        dialog.orderDurationLabel.setEnabled(dialog.oneClickBox.isSelected());
        dialog.stopOrderDurationLabel.setEnabled(dialog.oneClickBox.isSelected());
        dialog.orderTypeCombo.setEnabled(dialog.oneClickBox.isSelected());
        dialog.stopOrderTypeLabel.setEnabled(dialog.oneClickBox.isSelected());
        // The stop-offset label and spinner need both one-click trading and the LMT order type;
        // for example, with one-click on and a non-LMT type, they stay disabled.
        dialog.stopOrderOffsetLabel.setEnabled(dialog.oneClickBox.isSelected()
                && (OrderType) dialog.orderTypeCombo.getSelectedItem() == OrderType.LMT);
        dialog.stopOffsetSpinner.setEnabled(dialog.oneClickBox.isSelected()
                && (OrderType) dialog.orderTypeCombo.getSelectedItem() == OrderType.LMT);
        callback.setToolbarVisible(dialog.oneClickBox.isSelected());
    }
}
