/*
 * Shows the check progress dialog when run, or hides it if the thread running the task has been
 * interrupted.
 */
package velox.bookmap;

final class ShowCheckingDialogTask implements Runnable {
	private UpdateCheckTask task;

	ShowCheckingDialogTask(UpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.progressDialog.setVisible(!Thread.currentThread().isInterrupted());
	}
}
