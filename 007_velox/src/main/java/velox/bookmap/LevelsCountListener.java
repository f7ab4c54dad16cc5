/*
 * Copies the levels spinner's number (1 to 1000) into the orderbook imbalance settings on each
 * change and calls applySettings, which saves, sets debug mode and resets the chart.
 */
package velox.bookmap;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LevelsCountListener implements ChangeListener {
    private OrderbookImbalancePanel panel;

    LevelsCountListener(OrderbookImbalancePanel instance) {
        this.panel = instance;
    }

    public final void stateChanged(ChangeEvent e) {
        this.panel.settings.getStudies().getOrderbookImbalance().setNumberOfLevels(((SpinnerNumberModel)this.panel.levelsSpinner.getModel()).getNumber().intValue());
        this.panel.applySettings();
    }
}
