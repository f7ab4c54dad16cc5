/*
 * Each time the logon dialog is shown, puts focus on the user name field when the saved name
 * passed in is null or empty, and on the password field otherwise, so the user types the missing
 * value first.
 */
package velox.bookmap;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class LogonFocusListener extends ComponentAdapter
{
    private LogonDialog dialog;
    private String userName;
    LogonFocusListener(LogonDialog logondialog, String theUserName)
    {
        super();
        dialog = logondialog;
        userName = theUserName;
    }

    @Override
    public final void componentShown(ComponentEvent componentevent)
    {
        if (userName == null || userName.isEmpty())
            dialog.userNameField.requestFocus();
        else
            dialog.passwordField.requestFocus();
    }
}
