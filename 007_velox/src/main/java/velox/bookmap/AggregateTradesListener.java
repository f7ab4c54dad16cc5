/*
 * Handles clicks on the dialog's aggregate-last-trade checkbox. It stores the box state in the
 * trading settings, passes the settings to AppSettings2 and refreshes the chart controller.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

final class AggregateTradesListener implements ActionListener {
    private ChartSettings settings;
    private TradingSettingsDialog dialog;

    AggregateTradesListener(final TradingSettingsDialog dialog, final ChartSettings chartSettings) {
        this.dialog = dialog;
        this.settings = chartSettings;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // settings and dialog.chartSettings are the same object, because the dialog builds this
        // listener with its own chartSettings.
        this.settings.getTrading().setAggregateLastTrade(Boolean.valueOf(this.dialog.aggregateTradeBox.isSelected()));
        AppSettings2.getInstance().updateChartSettings(this.dialog.chartSettings);
        this.dialog.tradingController.refresh();
    }
}
