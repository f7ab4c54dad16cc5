/*
 * Submits the logon when Enter is typed in the password field: it clears cancelled first, then
 * hides the dialog, so the caller gets a logon result.
 */
package velox.bookmap;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LogonEnterKeyListener extends KeyAdapter
{
    private LogonDialog dialog;
    LogonEnterKeyListener(LogonDialog theDialog) {
        super();
        dialog = theDialog;
    }
    @Override
    public final void keyTyped(KeyEvent event)
    {
        if ((event.getID() == KeyEvent.KEY_TYPED) && (event.getKeyChar() == '\n'))
        {
            dialog.cancelled = false;
            dialog.setVisible(false);
        }
    }
}
