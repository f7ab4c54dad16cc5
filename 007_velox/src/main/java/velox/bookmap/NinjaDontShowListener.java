/*
 * On Close, saves the do-not-show box as 1 or 0 under ninja_msg_dont_show, read by
 * LicenseCheckWorker, then disposes the dialog.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class NinjaDontShowListener implements ActionListener {
	private JCheckBox checkBox;
	private NinjaMessageDialog dialog;

	NinjaDontShowListener(NinjaMessageDialog dialog, JCheckBox box) {
		this.dialog = dialog;
		checkBox = box;
	}

	public final void actionPerformed(ActionEvent event) {
		AppSettings.setGeneral("ninja_msg_dont_show",
				checkBox.isSelected() ? "1" : "0");
		dialog.dispose();
	}
}
