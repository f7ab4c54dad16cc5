/*
 * Action listener for the Close button. It only hides the studies dialog, so the same dialog and
 * its panels can be shown again.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener {
    private StudiesConfigDialog dialog;
    
    DialogCloseListener2( StudiesConfigDialog dialog ) {
	this.dialog = dialog;
    }
    
    public final void actionPerformed( ActionEvent e ) {
	dialog.setVisible( false );
    }
}
