/*
 * When the replay radio is clicked, refreshes the launch dialog's combos and record box for replay
 * mode.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeRefreshListener implements ActionListener {
	private BookMapLaunchDialog dialog;

	ModeRefreshListener(BookMapLaunchDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.updateControls();
	}
}
