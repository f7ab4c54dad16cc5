/*
 * Makes the dialog of the given UpdateDownloadWindow visible when run.
 */
package velox.bookmap;

final class ShowDialogTask implements Runnable {
	private UpdateDownloadWindow task;

	ShowDialogTask(UpdateDownloadWindow task) {
		this.task = task;
	}

	@Override
	public final void run() {
		UpdateDownloadWindow s;
		(s = task).dialog.setVisible(true);
	}
}
