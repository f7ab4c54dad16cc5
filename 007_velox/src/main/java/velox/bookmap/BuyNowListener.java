/*
 * Opens the pricing address held by LicenseDialog in the default browser when Buy Now is clicked;
 * an IOException is only logged, and the dialog stays as it was.
 */
package velox.bookmap;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class BuyNowListener implements ActionListener {
	private LicenseDialog licenseDialog;
	
	BuyNowListener(LicenseDialog licenseDialog) {
		this.licenseDialog = licenseDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			Desktop.getDesktop().browse(LicenseDialog.pricingUrl);
		} catch (final IOException ex1) {
			Logger2.error("Problem opening hyperlink: " + LicenseDialog.pricingUrl, ex1);
		}
	}
}
