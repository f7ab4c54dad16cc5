/*
 * On the dialog's first activation it moves focus to the OK button, then removes itself so later
 * activations leave focus alone.
 */
package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConnectWindowFocusListener extends WindowAdapter {
	private TwsConnectDialog dialog;
    ConnectWindowFocusListener(TwsConnectDialog dialog){
    	super();
        this.dialog = dialog;
    }

    @Override
	public final void windowActivated(WindowEvent e) {
        TwsConnectDialog _this = dialog;
        _this.okButton.requestFocus();
        _this.removeWindowListener(this);
	}
}
