/*
 * Coordinates update checks and installer downloads through one static instance. startCheck
 * records the model, picks the channel, clears versionsByChannel (which putVersion fills) and runs
 * UpdateCheckTask on a new thread. showUpdates then either opens UpdateDialog or reports that the
 * application is up to date. Both URL builders sign each request with the current second. The
 * installer path is kept in the update_installer_path setting, so a leftover file can be deleted
 * later.
 */
package velox.bookmap;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

import velox.common.Utils;

public final class UpdateManager {
	AppModel controller;
	/**
	 * Filled once by the static block from the comma-separated ignored_updates setting.
	 */
	static final List<String> ignoredUpdates = new ArrayList<String>();
	static final UpdateManager instance = new UpdateManager();
	Map<Product, AppVersion> versionsByChannel = new HashMap<Product, AppVersion>();
	private Thread checkThread = null;

	static {
		String s;
		if ((s = AppSettings.getGeneral2("ignored_updates")) != null) {
			if (!s.trim().isEmpty()) {
				// split keeps surrounding spaces and drops trailing empty pieces, so "a, b,"
				// yields "a" and " b".
				String[] ss = s.split(",");
				int ssL = ss.length;
				for (int i = 0; i < ssL; i++) {
					String vs = ss[i];
					ignoredUpdates.add(vs);
				}
			}
		}
	}

	static FileDownloader buildInstallerUrl(AppVersion x) {
		// This is seconds since the epoch, used both as the time parameter and as input to the
		// signature.
		long now = System.currentTimeMillis() / 1000;
		FileDownloader downloader = FileDownloader.create(String.format(Locale.US,
				"https://vendor.example/api/v1/update/download_app_client.php?type=%s&major=%d&minor1=%d&minor2=%d&build=%d&beta=%s&lkey=%s&time=%d&signature=%s",
				AppSettings.getMessage("update_type"), x.major, x.minor, x.patch, x.build, x.beta ? "1" : "0",
				Activation.getProductKeyOrEmpty(), now, Utils.getSignature(now)));
		return downloader;
	}

	public static void startCheck(boolean silent, AppModel controller2) {
		instance.controller = controller2;
		Product channel = instance.getUpdateChannel();
		instance.versionsByChannel.clear();
		ProgressDialog progressDialog = new ProgressDialog(null, true);
		instance.checkThread = new Thread(new UpdateCheckTask(instance, channel, silent, progressDialog));
		instance.checkThread.start();
		instance.controller.startLoader(silent);
	}

	private synchronized Product getUpdateChannel() {
		String type = AppSettings.getGeneral2("app_update_type");
		Product channel;
		try {
			// valueOf throws for a null or unknown name, and either case falls back to PRODUCTION.
			channel = Product.valueOf(type);
		} catch (IllegalArgumentException | NullPointerException e) {
			channel = Product.PRODUCTION;
		}
		// A beta build always checks the BETA channel, whatever the setting says.
		if ("1".equals(BuildInfo.betaVersion)) channel = Product.BETA;
		return channel;
	}

	public static synchronized File getInstallerFile() {
		// Any earlier installer is deleted first, and the new path is recorded so
		// deleteInstallerFile can find it later.
		deleteInstallerFile();
		Path path = Paths.get(System.getProperty("java.io.tmpdir"));
		// The nanosecond value in the name gives each download its own file in the temp directory.
		Path dataFile = path.resolve("app_install_" + NanoClock.currentNanos() + ".exe");
		AppSettings.setGeneral("update_installer_path", dataFile.toFile().getAbsolutePath());
		return dataFile.toFile();
	}

	public static void deleteInstallerFile() {
		String path;
		File f;
		if ((path = AppSettings.getGeneral2("update_installer_path")) != null) {
			f = new File(path);
			// The setting is cleared only when the delete succeeds, so a file that could not be
			// removed is tried again on the next call.
			if (f.delete()) {
				AppSettings.removeGeneral("update_installer_path");
			}
		}
	}

	public static void startUpdate(AppModel controller) {
		deleteInstallerFile();
		// The check is silent, so nothing is shown when no versions come back.
		startCheck(true, controller);
	}

	FileDownloader buildUpdateCheckUrl(Product channel, AppVersion version) {
		long now = System.currentTimeMillis() / 1000;
		FileDownloader downloader = FileDownloader.create(String.format(Locale.US,
				"https://vendor.example/api/v1/update/update_app_client.php?type=%s&update=%s&major=%d&minor1=%d&minor2=%d&build=%d&lkey=%s&time=%d&signature=%s",
				AppSettings.getMessage("update_type"), channel.getLabel(), version.major, version.minor, version.patch,
				version.build, Activation.getProductKeyOrEmpty(), now, Utils.getSignature(now)));
		return downloader;
	}

	void putVersion(AppVersion version, Product channel) {
		// only the FIX channel starts out selected
		version.hasUpdate = channel == Product.FIX;
		versionsByChannel.put(channel, version);
	}

	void showUpdates(boolean silent) {
		// An empty map means no channel reported a version. The up-to-date notice runs on the
		// Swing thread and only when the check is not silent.
		if (versionsByChannel.isEmpty()) {
			Logger2.info("No versions to update.");
			if (!silent) SwingUtilities.invokeLater(new UpToDateDialogTask(this));
			return;
		}
		UpdateDialog d = new UpdateDialog(null, true, versionsByChannel, new UpdateActionListener(this));
		d.setVisible(true);
	}
}
