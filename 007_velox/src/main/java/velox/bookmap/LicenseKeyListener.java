/*
 * Starts license activation when the insert-license-key button is clicked.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyListener implements ActionListener {
	LicenseKeyListener(LicenseDialog2 dialog) {
	}

	public final void actionPerformed(ActionEvent event) {
		Activation.activate();
	}
}
