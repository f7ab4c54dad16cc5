/*
 * Each time the studies dialog is shown, keyboard focus moves to its Close button, read through
 * the package-visible closeButton field.
 */
package velox.bookmap;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShowFocusListener extends ComponentAdapter {
    private StudiesConfigDialog dialog;
    
    ShowFocusListener( StudiesConfigDialog dialog ) {
	this.dialog = dialog;
    }
    
    public final void componentShown( ComponentEvent e ) {
	dialog.closeButton.requestFocus();
    }
}
