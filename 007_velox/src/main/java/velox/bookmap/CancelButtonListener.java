/*
 * Closes the logon dialog as a cancel: it sets the cancelled flag before hiding the dialog, so
 * whoever reads the flag after the dialog hides sees a cancel.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
    private LogonDialog dialog;
    CancelButtonListener(LogonDialog theDialog) {
        dialog = theDialog;
    }
    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        dialog.cancelled = true;
        dialog.setVisible(false);
    }
}
