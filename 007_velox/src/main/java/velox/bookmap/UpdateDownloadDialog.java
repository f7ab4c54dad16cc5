/*
 * Update dialog that first interrupts the owner's download thread, if one has started, when it is
 * disposed, so closing the dialog also stops the download.
 */
package velox.bookmap;

import java.awt.Frame;

final class UpdateDownloadDialog extends EscapableDialog {
	private UpdateDownloadWindow owner;

	UpdateDownloadDialog(UpdateDownloadWindow owner, Frame frame,
			boolean modal) {
		super(null, true);
		this.owner = owner;
	}

	public final void dispose() {
		if (this.owner.downloadThread != null) {
			this.owner.downloadThread.interrupt();
		}
		super.dispose();
	}
}
