/*
 * Handles clicks on the hide-order-size-background checkbox. It copies the box state into the
 * trading settings, passes the settings to AppSettings2 and refreshes the chart controller.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

final class HideSizeBackgroundListener implements ActionListener {
    private ChartSettings settings;
    private TradingSettingsDialog dialog;

    HideSizeBackgroundListener(final TradingSettingsDialog dialog, final ChartSettings chartSettings) {
        this.dialog = dialog;
        this.settings = chartSettings;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The dialog builds this listener with its own chartSettings, so settings and
        // dialog.chartSettings refer to one object.
        this.settings.getTrading()
                .setHideOrderSizeBackground(Boolean.valueOf(this.dialog.hideSizeBackgroundBox.isSelected()));
        AppSettings2.getInstance().updateChartSettings(this.dialog.chartSettings);
        this.dialog.tradingController.refresh();
    }
}
