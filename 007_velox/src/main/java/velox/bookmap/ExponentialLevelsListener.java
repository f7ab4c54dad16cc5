/*
 * Writes the decay rate spinner's value (1 to 1000) into the orderbook imbalance settings on each
 * change; applySettings then saves it, sets debug mode from the active flag and resets the chart.
 */
package velox.bookmap;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExponentialLevelsListener implements ChangeListener {
    private OrderbookImbalancePanel panel;

    ExponentialLevelsListener(OrderbookImbalancePanel instance) {
        this.panel = instance;
    }

    public final void stateChanged(ChangeEvent e) {
        this.panel.settings.getStudies().getOrderbookImbalance().setExponentialOfLevels(((SpinnerNumberModel)this.panel.exponentialSpinner.getModel()).getNumber().intValue());
        this.panel.applySettings();
    }
}
