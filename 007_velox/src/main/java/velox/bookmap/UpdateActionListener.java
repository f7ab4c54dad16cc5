/*
 * Handles the update dialog's two actions: toggling whether a channel's offered version is
 * ignored, and starting that version's download into a progress window.
 */
package velox.bookmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Keeps the ignored versions in the settings and downloads the version chosen in the update
 * dialog.
 */
final class UpdateActionListener implements IgnoreListener {
	private final UpdateManager manager;

	UpdateActionListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void setIgnored(Product channel, boolean flag) {
		// The channel must have an entry in versionsByChannel; the ignore list holds formatted
		// version strings.
		String version = manager.versionsByChannel.get(channel).formatVersion();
		// Removing first keeps at most one copy of the version, whether the flag is being set or
		// cleared.
		UpdateManager.ignoredUpdates.remove(version);
		if (flag) {
			UpdateManager.ignoredUpdates.add(version);
		}
		AppSettings.setGeneral("ignored_updates", String.join(",", UpdateManager.ignoredUpdates));
	}

	@Override
	public final void select(Product channel) {
		AppVersion version = manager.versionsByChannel.get(channel);
		UpdateDownloadWindow window = new UpdateDownloadWindow(null, manager.controller);
		window.downloader = version;
		window.versionLabel.setText("Update to " + version + " available");
		File file = UpdateManager.getInstallerFile();
		try {
			DownloadTask task = new DownloadTask(window, UpdateManager.buildInstallerUrl(version), new FileOutputStream(file), file);
			window.downloadThread = new Thread(task, "UpdateDownload");
			window.downloadThread.start();
			window.hintLabel.setText("Downloading...");
		} catch (FileNotFoundException e) {
			Logger2.error("Cannot create installer file", e);
			return;
		}
		window.dialog.setVisible(true);
	}
}
