package velox.bookmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the update server's answer for one channel: empty when there is nothing newer, else the
 * offered version as "major.minor.patch build:N" with an optional trailing "beta".
 */
final class VersionCheckHandler implements DownloadListener {
	private final UpdateCheckTask task;
	private final Product channel;
	private final ByteArrayOutputStream response;

	VersionCheckHandler(UpdateCheckTask task, Product channel, ByteArrayOutputStream response) {
		this.task = task;
		this.channel = channel;
		this.response = response;
	}

	@Override
	public final void onComplete() {
		String text = new String(response.toByteArray(), StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return;
		}
		String[] parts = text.split("\\s+");
		String[] numbers = parts[0].split("\\.");
		AppVersion version = new AppVersion();
		version.major = Integer.parseInt(numbers[0]);
		version.minor = Integer.parseInt(numbers[1]);
		version.patch = Integer.parseInt(numbers[2]);
		version.build = Integer.parseInt(parts[1].substring(parts[1].lastIndexOf(':') + 1));
		version.beta = parts.length > 2 && "beta".equals(parts[2]);
		version.hasSnapshot = UpdateManager.ignoredUpdates.contains(version.formatVersion());
		// the check at start leaves ignored versions out
		if (task.silent && version.hasSnapshot) {
			return;
		}
		task.manager.putVersion(version, channel);
	}

	@Override
	public final void onError(Exception e) {
		Logger2.error("Update check failed for " + channel.getLabel(), e);
	}

	@Override
	public final void onProgress(long bytesDone, long totalBytes) {
	}

	@Override
	public final void onInterrupted() {
		task.manager.versionsByChannel.clear();
	}
}
