package velox.bookmap;

/**
 * Hides the given UpdateCheckTask's progress dialog without disposing it.
 */
final class HideWindowTask implements Runnable {
	private UpdateCheckTask task;

	HideWindowTask(UpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.progressDialog.setVisible(false);
	}
}
