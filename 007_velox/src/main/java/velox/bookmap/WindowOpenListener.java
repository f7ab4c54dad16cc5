/*
 * Moves keyboard focus to the OK button when the launch dialog first opens.
 */
package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenListener extends WindowAdapter {
	private BookMapLaunchDialog dialog;

	WindowOpenListener(BookMapLaunchDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void windowOpened(WindowEvent event) {
		dialog.okButton.requestFocusInWindow();
	}
}
