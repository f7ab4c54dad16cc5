/*
 * Cancel button action for the connect dialog: clears accepted and hides the modal dialog, which
 * lets the blocked setVisible(true) call in the caller return.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectCancelListener implements ActionListener {
	private TwsConnectDialog dialog;
    ConnectCancelListener(TwsConnectDialog dialog){
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed(ActionEvent ae) {
        TwsConnectDialog _this = dialog;
        _this.accepted = false;
        _this.setVisible(false);
	}
}
