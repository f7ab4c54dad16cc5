/*
 * Activate-button handler for the license dialog: it passes the typed key to activation, confirms
 * success and closes the dialog with status 1, or shows the failure message and leaves the dialog
 * open for another try.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ActivateListener implements ActionListener {
	private LicenseDialog licenseDialog;
	
	ActivateListener(LicenseDialog licenseDialog) {
		this.licenseDialog = licenseDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			Logger2.info("Checking and saving new key...");
			
			final String productKey = licenseDialog.keyField.getText();
			
			Activation.activateKey(productKey);
			
			ActivationDialogs.showActivationComplete();
			licenseDialog.closeWithStatus(1);	
		} catch (final Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Activation Problem - " + ActivationDialogs.applicationName, JOptionPane.WARNING_MESSAGE);
		}
	}
}
