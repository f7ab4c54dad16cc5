/*
 * Stores the static-timeline checkbox state in the chart's timeline settings rather than its
 * trading settings, and passes the settings to AppSettings2. Like the depth listeners, it then
 * resets the controller instead of refreshing it.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

final class StaticTimelineListener implements ActionListener {
    private ChartSettings settings;
    private TradingSettingsDialog dialog;

    StaticTimelineListener(final TradingSettingsDialog dialog, final ChartSettings chartSettings) {
        this.dialog = dialog;
        this.settings = chartSettings;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.settings.getTimeLine().setStaticTimeLine(Boolean.valueOf(this.dialog.staticTimelineBox.isSelected()));
        AppSettings2.getInstance().updateChartSettings(this.settings);
        AppSettings2.getInstance().updateChartSettings(this.dialog.chartSettings);
        this.dialog.tradingController.reset();
    }
}
