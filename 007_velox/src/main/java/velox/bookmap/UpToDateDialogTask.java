/*
 * Runnable that shows an information box with no owner window, telling the user that the running
 * version is the latest.
 */
package velox.bookmap;

import javax.swing.JOptionPane;

final class UpToDateDialogTask implements Runnable {
	UpToDateDialogTask(UpdateManager manager) {
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(null, "You are using the latest version " + AppVersion.current() + ".",
				"No updates", JOptionPane.INFORMATION_MESSAGE);
	}
}
