/*
 * Wraps a CipherInputStream so that single-byte reads pass straight through. When closing, it
 * ignores an IOException caused by a BadPaddingException and rethrows any other IOException
 * unchecked, since this close declares no checked exception.
 */
package velox.bookmap;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherInputStream;

final class CipherInputStreamWrapper extends InputStream {

	private CipherInputStream cipherStream;

	public CipherInputStreamWrapper(CipherInputStream cipherStream) {
		this.cipherStream = cipherStream;
	}

	@Override
	public final int read() throws IOException {
		return cipherStream.read();
	}

	@Override
	public final void close() {
		try {
			cipherStream.close();
		} catch (IOException e) {
			Throwable cause = e.getCause();
			if (cause instanceof BadPaddingException) {
				// Padding errors raised while closing are ignored.
			} else {
				throw sneakyThrow(e);
			}
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception object propagates unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
