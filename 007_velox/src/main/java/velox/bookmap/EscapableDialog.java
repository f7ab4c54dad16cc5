/*
 * A dialog that closes on Escape by acting as a global key dispatcher, which DialogFocusListener
 * registers each time the dialog is shown and removes when it is hidden.
 */
package velox.bookmap;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * The class <code>EscapableDialog</code> is normal JDialog but with
 * <code>KeyboardEventDispatcher</code>. It will close itself when
 * an ESC key is pressed.
 */
public class EscapableDialog extends JDialog implements KeyEventDispatcher {
    /**
     * When true, the dialog is centred on its owner the first time it is shown.
     */
    boolean centered = true;

    public EscapableDialog(final Frame owner, final boolean modal) {
        super(owner, modal);
        initListeners();
    }

    public EscapableDialog(final Frame owner, final boolean modal,
            final boolean centeredDlg) {
        super(owner, modal);
        centered = centeredDlg;
        initListeners();
    }

    private void initListeners() {
        addComponentListener(new DialogFocusListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent ke) {
        // The dispatcher sees every key event, so the isFocused check stops Escape in another
        // window from closing this dialog; returning true consumes the key.
        if ((ke.getID() == KeyEvent.KEY_PRESSED)
                && (ke.getKeyCode() == KeyEvent.VK_ESCAPE) && isFocused()) {
            dispose();
            return true;
        }
        return false;
    }


}
