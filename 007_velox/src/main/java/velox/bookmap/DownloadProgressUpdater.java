/*
 * Runs on the Swing event thread and moves the update window's progress bar and size label to a
 * reported byte count.
 */
package velox.bookmap;

final class DownloadProgressUpdater implements Runnable {
	private UpdateDownloadListener callback;
	private long bytesDone, totalBytes;

	DownloadProgressUpdater(UpdateDownloadListener callback, long done, long total) {
		this.callback = callback;
		bytesDone = done;
		totalBytes = total;
	}

	@Override
	public final void run() {
		// Interpolates between the bar's minimum and maximum by the completed fraction, then
		// clamps the result into range. For example, minimum 0, maximum 100 and 3 of 12 bytes
		// gives 25.
		double d = (double) bytesDone / (double) totalBytes;
		UpdateDownloadWindow s;
		int v1 = (int)((double)(s = callback.task.dialog).progressBar.getMinimum() * (1.0 - d) + (double)(s = callback.task.dialog).progressBar.getMaximum() * d);
		int v2 = Math.min(v1, (s = callback.task.dialog).progressBar.getMaximum());
		int v3 = Math.max(v2, (s = callback.task.dialog).progressBar.getMinimum());
		(s = callback.task.dialog).progressBar.setValue(v3);
		(s = callback.task.dialog).hintLabel.setText(String.format("%.02fMB / %.02fMB", (double) bytesDone / 1024 / 1024, (double) totalBytes / 1024 / 1024));
	}
}
