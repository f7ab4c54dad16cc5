package velox.bookmap;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Focuses the symbol combo when the dialog is shown
 */
final class FocusOnShowListener extends ComponentAdapter {
    private SubscribeDialog dialog;

    FocusOnShowListener(SubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void componentShown(ComponentEvent event) {
        // Runs every time the dialog is shown. OkFocusListener may later move focus to the OK
        // button.
        dialog.symbolCombo.requestFocus();
    }
}
