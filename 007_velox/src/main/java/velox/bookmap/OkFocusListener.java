package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Focuses on OK button when the dialog is first activated
 */
final class OkFocusListener extends WindowAdapter {
    private SubscribeDialog dialog;

    OkFocusListener(SubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowActivated(WindowEvent evt) {
        dialog.okButton.requestFocus();
        // Removes itself so that focus moves to OK only on the first activation of each display.
        dialog.removeWindowListener(this);
    }
}
