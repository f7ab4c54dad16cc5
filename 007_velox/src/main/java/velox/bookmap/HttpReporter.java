/*
 * Builds a query URL from a site and URL-encoded parameters, downloads the answer into memory
 * through FileDownloader, and decodes it as UTF-8. Any failure shows up as an empty string.
 */
package velox.bookmap;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Queries a server with URL parameters and returns its answer as text.
 */
final class HttpReporter {

	/**
	 * Returns the body of the answer, or "" when the server cannot be reached.
	 */
	static String fetchWithParams(String site, HashMap<String, String> params) {
		StringBuilder url = new StringBuilder(site);
		// The first parameter gets '?' and every later one '&', so site "s" with a=1 and b=2 gives
		// s?a=1&b=2, in whatever order the HashMap yields.
		char separator = '?';
		for (Map.Entry<String, String> param : params.entrySet()) {
			url.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
			separator = '&';
		}
		FileDownloader downloader = FileDownloader.create(url.toString());
		if (downloader == null) {
			return "";
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A one-element array lets the anonymous listener set a flag that this method reads once
		// download returns.
		final boolean[] failed = { false };
		downloader.download(new DownloadListener() {
			@Override
			public void onError(Exception e) {
				Logger2.error("Cannot fetch " + site, e);
				failed[0] = true;
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onProgress(long bytesDone, long totalBytes) {
			}

			@Override
			public void onInterrupted() {
				failed[0] = true;
			}
		}, body);
		// After an error or an interruption the method returns "", even if some bytes were
		// received.
		return failed[0] ? "" : new String(body.toByteArray(), StandardCharsets.UTF_8);
	}
}
