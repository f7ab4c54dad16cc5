/*
 * Ties the logon dialog's Escape handling to its visibility. When the dialog is shown, it is added
 * as a key event dispatcher to the focus manager that was current at construction, and it is
 * removed when hidden, so Escape is caught only while the dialog is on screen.
 */
package velox.bookmap;

import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class KeyDispatchRegistrar extends ComponentAdapter
{
    private KeyboardFocusManager focusManager;
    private LogonDialog dialog;

    KeyDispatchRegistrar(LogonDialog logondialog) {
        super();
        focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        dialog = logondialog;
    }
    @Override
    public final void componentShown(ComponentEvent componentevent)
    {
        focusManager.addKeyEventDispatcher(dialog);
    }
    @Override
    public final void componentHidden(ComponentEvent componentevent)
    {
        focusManager.removeKeyEventDispatcher(dialog);
    }
}
