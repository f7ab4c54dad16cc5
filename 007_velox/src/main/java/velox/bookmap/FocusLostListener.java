/*
 * Focus listener that calls the trading settings dialog's getOrderSize each time the watched
 * component loses focus, discarding the returned value.
 */
package velox.bookmap;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Notifies the dialog when the component loses focus.
 */
final class FocusLostListener extends FocusAdapter {
    private TradingSettingsDialog dialog;

    FocusLostListener(TradingSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.getOrderSize();
    }
}
