/*
 * Handles price-display combo changes. It stores the selected index in the trading settings,
 * passes them to AppSettings2 and refreshes the chart controller.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

final class PriceDisplayListener implements ActionListener {
    private ChartSettings settings;
    private TradingSettingsDialog dialog;

    PriceDisplayListener(final TradingSettingsDialog dialog, final ChartSettings chartSettings) {
        this.dialog = dialog;
        this.settings = chartSettings;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Stores the combo index (0 to 9, matching tickLabels), not the label text or the
        // tickValues entry at that index.
        this.settings.getTrading().setPriceDisplay(this.dialog.priceDisplayCombo.getSelectedIndex());
        AppSettings2.getInstance().updateChartSettings(this.dialog.chartSettings);
        this.dialog.tradingController.refresh();
    }
}
