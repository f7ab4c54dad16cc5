/*
 * Runs when the stop order type selection changes and re-evaluates whether the stop offset label
 * and spinner are enabled; nothing is written to settings.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderTypeListener implements ActionListener {
    private TradingSettingsDialog dialog;

    OrderTypeListener(final TradingSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.dialog.updateStopFields();
    }
}
