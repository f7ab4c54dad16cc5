/*
 * Action handler for the download window. With no download thread it closes the window; otherwise
 * it interrupts the thread, which FileDownloader notices after its next chunk.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopDownloadListener implements ActionListener {
	private UpdateDownloadWindow owner;

	StopDownloadListener(UpdateDownloadWindow window) {
		owner = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		UpdateDownloadWindow s;
		if ((s = owner).downloadThread == null) {
			(s = owner).dialog.setVisible(false);
			return;
		}
		(s = owner).downloadThread.interrupt();
	}
}
