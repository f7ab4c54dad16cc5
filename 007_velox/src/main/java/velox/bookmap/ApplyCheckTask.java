package velox.bookmap;

import java.util.List;

/**
 * Applies imported notes to the owner's column, but asks first when that column already holds
 * notes.
 */
final class ApplyCheckTask implements Runnable {
	final List items;
	final CustomNotesImporter owner;

	ApplyCheckTask(CustomNotesImporter owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	/**
	 * Asks how to apply the notes if the column already has notes, otherwise applies them directly.
	 */
	@Override
	public final void run() {
		NotesPanel panel = this.owner.owner.notesPanel;
		int column = owner.columnIndex;

		// A non-empty column opens the overwrite-or-merge dialog. An empty column is overwritten
		// directly, since there is nothing to lose.
		if (panel.table.columnNotes.get(column).getNoteCount() != 0) {
			new NotesConflictDialog(this.owner.owner.panel, this.items.size(),
					new ConfirmCallback(this)).setVisible(true);
		} else {
			this.owner.owner.notesPanel.setNotes(this.items, true, owner.columnIndex);
		}
	}
}
