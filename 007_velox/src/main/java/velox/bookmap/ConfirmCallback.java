/*
 * Resolves an ApplyCheckTask conflict by passing the task's items to the notes panel for the
 * importer's column. Overwrite passes true and merge passes false.
 */
package velox.bookmap;

final class ConfirmCallback implements ConflictResolver {
	private ApplyCheckTask task;

	ConfirmCallback(ApplyCheckTask task) {
		this.task = task;
	}

	@Override
	public final void overwrite() {
		this.task.owner.owner.notesPanel.setNotes(this.task.items, true, this.task.owner.columnIndex);
	}

	@Override
	public final void merge() {
		this.task.owner.owner.notesPanel.setNotes(this.task.items, false, this.task.owner.columnIndex);
	}
}
