/*
 * Saves the record checkbox immediately as launchmode_data 1 or 0, so the choice persists even if
 * OK is never pressed.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecordOptionListener implements ActionListener {
	private BookMapLaunchDialog dialog;

	RecordOptionListener(BookMapLaunchDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		AppSettings.setGeneral("launchmode_data",
				dialog.recordCheckBox.isSelected() ? "1" : "0");
	}
}
