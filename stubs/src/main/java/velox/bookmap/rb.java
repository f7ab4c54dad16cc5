// Stand-in for the obfuscated record writer of the recorder (velox.bookmap.rb). It is LineWriter under
// its obfuscated name: the encrypted and compressed formats are not in this tree and refuse there.
package velox.bookmap;

import java.io.File;
import java.io.IOException;

public class rb extends LineWriter {
	public rb(File file, boolean compressed) throws IOException {
		super(file, compressed);
	}

	public rb a(Object value) throws IOException {
		appendText(String.valueOf(value));
		return this;
	}

	/** Ends a record group: flushes what was written so far. */
	public void a() throws IOException {
		flush();
	}
}
