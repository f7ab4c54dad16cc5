/*
 * Reacts to the installer download. Progress is posted to the Swing thread as a
 * DownloadProgressUpdater, and errors and interrupts hide the window, close the file stream and
 * delete the installer. Completion closes the stream, launches the installer through rundll32 and
 * exits the application.
 */
package velox.bookmap;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class UpdateDownloadListener implements DownloadListener {
	final DownloadTask task;

	UpdateDownloadListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onError(Exception e) {
		Logger2.error("Download failed: ", e);
		// The warning is modal, so it blocks until dismissed, before the window is hidden.
		JOptionPane.showMessageDialog(null, "Download failed", "Update error", JOptionPane.WARNING_MESSAGE);
		UpdateDownloadWindow s;
		(s = task.dialog).dialog.setVisible(false);
		try {
			task.outputStream.close();
			UpdateManager.deleteInstallerFile();
		} catch (IOException ex) {
			Logger2.error("", ex);
		}
	}

	@Override
	public final void onComplete() {
		try {
			task.outputStream.close();
			// start the downloaded installer, then shut the application down
			Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL \"" + task.file.getAbsolutePath() + "\" /unattended yes");
			UpdateDownloadWindow s;
			(s = task.dialog).settings.fini();
			(s = task.dialog).settings.exitApplication();
			System.exit(0);
		} catch (IOException e) {
			// A failure while closing or launching is handled like a download error, which closes
			// the stream again and deletes the file.
			onError(e);
		}
	}

	@Override
	public final void onProgress(long done, long total) {
		SwingUtilities.invokeLater(new DownloadProgressUpdater(this, done, total));
	}

	@Override
	public final void onInterrupted() {
		Logger2.info("Update download interrupted");
		UpdateDownloadWindow s;
		(s = task.dialog).dialog.setVisible(false);
		try {
			task.outputStream.close();
			UpdateManager.deleteInstallerFile();
		} catch (IOException e) {
			Logger2.error("", e);
		}
	}
}
