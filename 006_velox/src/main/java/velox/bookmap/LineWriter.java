package velox.bookmap;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a feed file text by text. When the record_unencrypted system property is "1" the file is
 * plain text. Otherwise (and for the compressed variant) it is the encrypted feed format, whose
 * cipher is not part of this tree, so opening such a file refuses with an IOException.
 */
public class LineWriter implements Closeable {
	private final Writer out;

	public LineWriter(File file, boolean compressed) throws IOException {
		if (compressed || !"1".equals(System.getProperty("record_unencrypted"))) {
			throw new IOException("Encrypted feed files cannot be written: the feed cipher is not available");
		}
		out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
	}

	public LineWriter appendText(String text) throws IOException {
		out.write(text);
		return this;
	}

	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		out.close();
	}
}
