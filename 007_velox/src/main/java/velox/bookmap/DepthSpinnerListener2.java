/*
 * Runs on each depth spinner change. It saves the override state and depth through initListeners,
 * passes the chart settings to AppSettings2 and resets the controller, exactly as the override-box
 * listener does.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DepthSpinnerListener2 implements ChangeListener {
    private TradingSettingsDialog dialog;

    DepthSpinnerListener2(final TradingSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.dialog.initListeners();
        AppSettings2.getInstance().updateChartSettings(this.dialog.chartSettings);
        this.dialog.tradingController.reset();
    }
}
