package velox.bookmap;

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
		// owner.pipsFile is read when the task runs, not when it is built.
		Utils.writeFile(owner.pipsFile, bytes, false);
	}
}
