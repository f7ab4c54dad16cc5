package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens click on the OK button of the dialog
 */
final class OkListener2 implements ActionListener {
    private SubscribeDialog dialog;

    OkListener2(SubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Validation and closing are left to onOk, which may keep the dialog open.
        dialog.onOk();
    }
}
