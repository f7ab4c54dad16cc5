/*
 * Saves the enable-sounds checkbox state into the trading settings and passes them to
 * AppSettings2. Unlike the display toggles, it leaves the chart controller alone.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ChartSettings;

final class SoundsListener implements ActionListener {
    private ChartSettings settings;
    private TradingSettingsDialog dialog;

    SoundsListener(final TradingSettingsDialog dialog, final ChartSettings chartSettings) {
        this.dialog = dialog;
        this.settings = chartSettings;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.settings.getTrading().setEnableSound(Boolean.valueOf(this.dialog.enableSoundBox.isSelected()));
        // this.settings is the dialog's own chartSettings, so this passes the same object the
        // other listeners pass.
        AppSettings2.getInstance().updateChartSettings(this.settings);
    }
}
