/*
 * Action listener that hides the trading settings dialog it was built with; the dialog is only
 * made invisible, not disposed.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the dialog when triggered.
 */
final class CloseDialogListener3 implements ActionListener {
    private TradingSettingsDialog dialog;

    CloseDialogListener3(TradingSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
