/*
 * Hides the license dialog on Close; since it is modal, this unblocks the code waiting in
 * setVisible(true).
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener2 implements ActionListener {
	private LicenseDialog2 dialog;

	CloseDialogListener2(LicenseDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.setVisible(false);
	}
}
