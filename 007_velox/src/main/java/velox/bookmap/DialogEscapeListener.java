package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Invoked when a KeyEvent with the ESCAPE key code occurs within a color picker dialog.
 */
final class DialogEscapeListener implements ActionListener {
	private JDialog dialog;

	DialogEscapeListener(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Hides without disposing, so the same dialog can be shown again.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
