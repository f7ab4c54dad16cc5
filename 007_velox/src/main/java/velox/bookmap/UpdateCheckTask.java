/*
 * Background job that asks the update server about each channel from the first up to the
 * configured one. Each reply goes into a fresh buffer handled by a VersionCheckHandler, and the
 * manager's showUpdates runs after the last channel. Unless silent, it posts tasks to show the
 * progress dialog and name the channel being checked. After each download it waits for
 * HideWindowTask on the Swing thread.
 */
package velox.bookmap;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

final class UpdateCheckTask implements Runnable {
	private AppVersion versionInfo;
	private Product channel;
	final boolean silent;
	final ProgressDialog progressDialog;
	final UpdateManager manager;

	UpdateCheckTask(UpdateManager manager, Product channel, boolean silent, ProgressDialog progressDialog) {
		this.manager = manager;
		this.channel = channel;
		this.silent = silent;
		this.progressDialog = progressDialog;
		// The running application's version is captured once and sent with every channel request.
		this.versionInfo = AppVersion.current();
	}

	@Override
	public final void run() {
		int i = 0;
		// every channel up to the configured one is checked
		for (;i <= channel.ordinal(); i++) {
			final Product product = Product.values()[i];
			// A fresh buffer for each channel receives that channel's reply.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (!silent) {
				SwingUtilities.invokeLater(new ShowCheckingDialogTask(this));
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						progressDialog.messageLabel.setText("Checking for " + product.getLabel() + " updates...");
					}
				});
			}
			// An interrupt discards all collected versions and returns before showUpdates, so
			// nothing is shown.
			if (Thread.currentThread().isInterrupted()) {
				manager.versionsByChannel.clear();
				return;
			}
			FileDownloader dl = manager.buildUpdateCheckUrl(product, versionInfo);
			dl.download(new VersionCheckHandler(this, product, baos), baos);
			try {
				// invokeAndWait blocks this thread until HideWindowTask has finished on the Swing
				// thread.
				SwingUtilities.invokeAndWait(new HideWindowTask(this));
			} catch (InterruptedException | InvocationTargetException e) {
				Logger2.error("", e);
				throw new RuntimeException("This should not happen", e);
			}
		}
		manager.showUpdates(silent);
	}
}
