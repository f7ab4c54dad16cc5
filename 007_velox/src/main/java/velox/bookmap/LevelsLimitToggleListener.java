/*
 * Stores the limit levels check box state and enables the levels spinner from the flag just
 * stored. It then applies the settings, which saves them and resets the chart.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LevelsLimitToggleListener implements ActionListener {
    private OrderbookImbalancePanel panel;

    LevelsLimitToggleListener(OrderbookImbalancePanel instance) {
        this.panel = instance;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.settings.getStudies().getOrderbookImbalance().setCheckNumberOfLevels(this.panel.limitLevelsCheckBox.isSelected());
        this.panel.levelsSpinner.setEnabled(this.panel.settings.getStudies().getOrderbookImbalance().isCheckNumberOfLevels());
        this.panel.applySettings();
    }
}
