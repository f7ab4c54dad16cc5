/*
 * Timer task that refreshes the notes panel's notes on each run, from the timer's thread.
 */
package velox.bookmap;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

	private NotesPanel panel;

	RefreshTask(final NotesPanel notesPanel) {
		super();
		this.panel = notesPanel;
	}

	@Override
	public final void run() {
		panel.updateNotes();
	}
}
