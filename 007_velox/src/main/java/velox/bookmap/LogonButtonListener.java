/*
 * Accepts the logon: it clears the dialog's cancelled flag before hiding the dialog, so the caller
 * sees a logon rather than a cancel.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogonButtonListener implements ActionListener
{
    private LogonDialog dialog;
    LogonButtonListener(LogonDialog theDialog) {
        dialog = theDialog;
    }
    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        dialog.cancelled = false;
        dialog.setVisible(false);
    }
}
