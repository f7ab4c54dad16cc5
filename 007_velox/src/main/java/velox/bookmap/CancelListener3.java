/*
 * Closes the license dialog with status 0, which closeWithStatus logs as Cancel, whether the
 * button reads Cancel or Exit.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener3 implements ActionListener {
	private LicenseDialog licenseDialog;
	
	CancelListener3(LicenseDialog licenseDialog) {
		this.licenseDialog = licenseDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		licenseDialog.closeWithStatus(0);
	}
}
