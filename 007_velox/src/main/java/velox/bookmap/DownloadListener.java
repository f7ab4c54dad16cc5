/*
 * Callbacks through which FileDownloader.download reports progress and the outcome of one
 * transfer.
 */
package velox.bookmap;

public interface DownloadListener {
	void onError(Exception e);

	void onComplete();

	void onProgress(long bytesDone, long totalBytes);

	void onInterrupted();
}
