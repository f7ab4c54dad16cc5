/*
 * Copies the minor price map levels checkbox state into the JS column settings on each click, then
 * runs the dialog's change callback.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import velox.config.beans.JsColumnSettings;

final class MinorLevelsListener implements ActionListener {
	private JsColumnSettings settings;
	private JCheckBox checkBox;
	private NotesConfigDialog dialog;

	MinorLevelsListener(final NotesConfigDialog dialog, final JsColumnSettings jsSettings,
			final JCheckBox chckbxNewCheckBox) {
		this.dialog = dialog;
		this.settings = jsSettings;
		this.checkBox = chckbxNewCheckBox;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		// Settings change first so the callback sees the new value.
		settings.setShowMinor(checkBox.isSelected());
		dialog.onChange.run();
	}
}
