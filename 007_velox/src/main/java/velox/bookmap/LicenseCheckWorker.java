/*
 * Runs the license check on a background thread, then in done, on the event thread, applies the
 * license state to the launch dialog. doInBackground may block on the license dialog or exit the
 * process; done finally enables OK.
 */
package velox.bookmap;

import java.awt.Window;

import javax.swing.SwingWorker;

final class LicenseCheckWorker extends SwingWorker {
	private Window window;
	private BookMapLaunchDialog dialog;

	LicenseCheckWorker(BookMapLaunchDialog dialog, Window window) {
		super();
		this.dialog = dialog;
		this.window = window;
	}

	public final void done() {
		dialog.setBrokerageEnabled(Features.isTradingAllowed());
		boolean enabled = Features.isActivatedWithExchange()
				&& dialog.isNotIqFeedSelected();
		dialog.liveRadio.setEnabled(enabled);
		// If live is now disabled but was selected, falls back to replay so a usable mode stays
		// chosen.
		if (!enabled && dialog.liveRadio.isSelected())
			dialog.replayRadio.setSelected(true);
		dialog.updateControls();
		dialog.okButton.setEnabled(true);
		// Shows the NinjaTrader notice only to NT-licensed users who have not saved the
		// do-not-show flag.
		if (Features.isNtLicensed()
				&& (!"1".equals(AppSettings.getGeneral2("ninja_msg_dont_show")) ? 1
						: 0) != 0) {
			NinjaMessageDialog ninjaMessageDialog;
			(ninjaMessageDialog = new NinjaMessageDialog(dialog))
					.setLocationRelativeTo(dialog);
			ninjaMessageDialog.setVisible(true);
		}
	}

	public final Object doInBackground() {
		BookMapLaunchDialog.checkLicense(window);
		return null;
	}
}
