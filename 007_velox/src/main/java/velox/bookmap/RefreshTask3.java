package velox.bookmap;

import java.util.TimerTask;

/**
 * TimerTask that triggers a refresh operation on a JsNotesManager.
 */
final class RefreshTask3 extends TimerTask {
	private JsNotesManager owner;

	/**
	 * Constructor for RefreshTask3.
	 *
	 * @param owner the manager to refresh when task runs
	 */
	RefreshTask3(JsNotesManager owner) {
		this.owner = owner;
	}

	/**
	 * Each timer firing starts a new download on the owning manager.
	 */
	@Override
	public final void run() {
		this.owner.startDownload();
	}
}
