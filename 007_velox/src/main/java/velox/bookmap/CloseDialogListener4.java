/*
 * Hides the progress dialog it was given whenever its action fires. ProgressDialog attaches it to
 * its Cancel button.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener4 implements ActionListener {
	private ProgressDialog dialog;

	CloseDialogListener4(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
