/*
 * Hides the reset-interval dialog without touching its confirmed flag, so a cancelled showing
 * reads as unconfirmed because setVisible(true) cleared it.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

	private ResetIntervalDialog dialog;

	CancelListener(final ResetIntervalDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.setVisible(false);
	}
}
