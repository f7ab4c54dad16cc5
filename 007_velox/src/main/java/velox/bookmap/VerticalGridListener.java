/*
 * Handles clicks on the vertical-grid checkbox. It copies the box state into the trading settings,
 * passes the settings to AppSettings2 and refreshes the chart controller.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

final class VerticalGridListener implements ActionListener {
    private ChartSettings settings;
    private TradingSettingsDialog dialog;

    VerticalGridListener(final TradingSettingsDialog dialog, final ChartSettings chartSettings) {
        this.dialog = dialog;
        this.settings = chartSettings;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The dialog builds this listener with its own chartSettings, so settings and
        // dialog.chartSettings refer to one object.
        this.settings.getTrading().setShowVerticalGridLines(Boolean.valueOf(this.dialog.verticalGridBox.isSelected()));
        AppSettings2.getInstance().updateChartSettings(this.dialog.chartSettings);
        this.dialog.tradingController.refresh();
    }
}
