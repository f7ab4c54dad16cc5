/*
 * Copies the AD checkbox state into the JS column settings on each click, then runs the dialog's
 * change callback.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import velox.config.beans.JsColumnSettings;

final class AdListener implements ActionListener {
	private JsColumnSettings settings;
	private JCheckBox checkBox;
	private NotesConfigDialog dialog;

	AdListener(final NotesConfigDialog dialog, final JsColumnSettings jsSettings,
			final JCheckBox chckbxNewCheckBox) {
		this.dialog = dialog;
		this.settings = jsSettings;
		this.checkBox = chckbxNewCheckBox;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		// Settings are written before the callback runs, so the callback sees the new flag.
		settings.setShowAd(checkBox.isSelected());
		dialog.onChange.run();
	}
}
