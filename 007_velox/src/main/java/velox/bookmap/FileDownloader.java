/*
 * Fetches one URL and copies its body into a stream supplied by the caller, reporting through a
 * DownloadListener. create builds the URL, swapping scheme and host for the server_address setting
 * when that is set, and returns null if the URL cannot be parsed. download connects, reports an
 * error for a non-200 HTTP reply, copies the body in 8 KB chunks and closes the output stream in
 * every path.
 */
package velox.bookmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloader {
	private URL url;

	private FileDownloader(URL jurl) {
		url = jurl;
	}

	public static FileDownloader create(String url) {
		URL jurl;
		// The server_address setting points every download at another server, e.g. a local one.
		String server = AppSettings.getGeneral2("server_address");
		if (server != null) url = url.replaceFirst("^\\w+://[^/]+", server);
		try {
			jurl = new URL(url);
		} catch (Exception e) {
			Logger2.error("Download URL parse error: ", e.getMessage());
			return null;
		}
		return new FileDownloader(jurl);
	}

	public final void download(DownloadListener listener, OutputStream os) {
		try {
			URLConnection con;
			(con = url.openConnection()).setConnectTimeout( 10000 );
			con.setReadTimeout( 10000 );

			if (con instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) con).getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					listener.onError(new Exception("Server connection error: " + ((HttpURLConnection) con).getResponseCode()));
					return;
				}
			}
			long fileSize = con.getContentLengthLong();
			try (InputStream is = con.getInputStream()) {
			long bytesRead = 0;
			byte[] bytes = new byte[8192];
			int count;
			while(true) {
				if ((count = is.read(bytes)) == -1)
					break;
				os.write(bytes, 0, count);
				bytesRead += count;
				// progress is only reported when the server sent a length
				if (fileSize != -1) listener.onProgress(bytesRead, fileSize);
				// Interruption is checked once per chunk, and Thread.interrupted clears the flag.
				// Bytes already written stay in the stream.
				if (Thread.interrupted()) {
					listener.onInterrupted();
					return;
				}
			}
			listener.onComplete();
			}
		} catch (IOException e) {
			listener.onError(e);
		} finally {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}
	}
}
