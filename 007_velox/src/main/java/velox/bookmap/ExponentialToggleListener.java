/*
 * Mirrors the exponential check box into the orderbook imbalance settings and enables the decay
 * rate spinner only while that stored flag is on. It then applies the settings, so the chart
 * resets.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExponentialToggleListener implements ActionListener {
    private OrderbookImbalancePanel panel;

    ExponentialToggleListener(OrderbookImbalancePanel instance) {
        this.panel = instance;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.settings.getStudies().getOrderbookImbalance().setCheckExponentialOfLevels(this.panel.exponentialCheckBox.isSelected());
        this.panel.exponentialSpinner.setEnabled(this.panel.settings.getStudies().getOrderbookImbalance().isCheckExponentialOfLevels());
        this.panel.applySettings();
    }
}
