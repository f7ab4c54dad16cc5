/*
 * Runnable that writes its byte array to the owning provider's pipsFile when run, with append off;
 * a write failure is only logged.
 */
package velox.bookmap;

import java.io.IOException;

import velox.common.Utils;

final class BytesSender implements Runnable {
	BytesSender(IqFeedProvider provider, byte[] bytes) {
		this.owner = provider;
		this.bytes = bytes;
	}
	
	private IqFeedProvider owner;
	private byte[] bytes;
	
	@Override
	public final void run() {
		try {
			Utils.writeFile(owner.pipsFile, bytes, false);
		} catch (IOException e) {
			Logger2.error("can't write " + owner.pipsFile, e);
		}
	}
}
