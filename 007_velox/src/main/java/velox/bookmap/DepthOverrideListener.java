/*
 * Handles state changes of the override-depth checkbox. It saves the override flag and depth
 * through the dialog, passes the chart settings to AppSettings2 and resets the controller, rather
 * than only refreshing it.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DepthOverrideListener implements ChangeListener {
    private TradingSettingsDialog dialog;

    DepthOverrideListener(final TradingSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        // A button's ChangeListener also fires on rollover and press, so this can run several
        // times per click; each run writes the same values.
        this.dialog.initListeners();
        AppSettings2.getInstance().updateChartSettings(this.dialog.chartSettings);
        this.dialog.tradingController.reset();
    }
}
