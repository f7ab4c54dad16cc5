package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens click to the cancel button and closes the dialog
 */
final class CancelListener4 implements ActionListener {
    private SubscribeDialog dialog;

    CancelListener4(SubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Cleared explicitly, so code reading accepted after the dialog closes sees a cancel.
        dialog.accepted = false;
        dialog.setVisible(false);
    }
}
