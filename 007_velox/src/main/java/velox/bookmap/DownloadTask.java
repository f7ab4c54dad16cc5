/*
 * Background job that streams a FileDownloader's content into the given output stream. It wraps
 * itself in an UpdateDownloadListener so the callbacks can reach the window, stream and target
 * file held here.
 */
package velox.bookmap;

import java.io.File;
import java.io.FileOutputStream;

final class DownloadTask implements Runnable {
	private FileDownloader downloader;
	final FileOutputStream outputStream;
	final File file;
	final UpdateDownloadWindow dialog;

	DownloadTask(UpdateDownloadWindow dialog, FileDownloader downloader, FileOutputStream outputStream, File file) {
		this.dialog = dialog;
		this.downloader = downloader;
		this.outputStream = outputStream;
		this.file = file;
	}

	@Override
	public final void run() {
		downloader.download(new UpdateDownloadListener(this), outputStream);
	}
}
