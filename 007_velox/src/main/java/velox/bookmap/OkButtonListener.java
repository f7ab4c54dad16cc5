/*
 * Confirms the launch dialog's current selection when OK is clicked, the same path the Enter key
 * takes.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener {
	private BookMapLaunchDialog dialog;

	OkButtonListener(BookMapLaunchDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.confirmSelection();
	}
}
