package velox.bookmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Opens feed files for reading. A plain-text feed (its first record starts with a tag letter and
 * a comma) is read as it is when plain-text replay is allowed. Any other file is in the encrypted
 * feed format, whose cipher is not part of this tree, so opening it refuses with an IOException.
 */
public final class TextFiles {

	/**
	 * @param allowQuant concerns the encrypted formats only
	 * @param allowPlaintext whether a plain-text feed may be read
	 */
	public static BufferedReader open(File file, boolean allowQuant, boolean allowPlaintext) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		in.mark(2);
		boolean plain = Character.isLetter(in.read()) && in.read() == ',';
		in.reset();
		if (plain && allowPlaintext) {
			return in;
		}
		in.close();
		throw new IOException(plain ? "Plain-text feed files are not allowed: " + file
				: "Encrypted feed files cannot be read: the feed cipher is not available: " + file);
	}
}
