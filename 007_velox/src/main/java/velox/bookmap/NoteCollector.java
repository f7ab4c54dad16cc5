package velox.bookmap;

import java.util.List;

import velox.opengl.painter.data.Note;

/**
 * Matching is exact string equality on the full instrument name. Notes for any other name are
 * dropped without notice.
 */
final class NoteCollector implements NoteListener {

	// Collects the notes of the owner's instrument into the given list.
	private List notes;
	private CustomNotesImporter owner;

	NoteCollector(CustomNotesImporter owner, List notes) {
		this.owner = owner;
		this.notes = notes;
	}

	@Override
	public final void onNote(String instrumentFullName, Note note) {
		// We should filter notes for current instrument
		if (this.owner.instrument.equals(instrumentFullName)) {
			this.notes.add(note);
		}
	}
}
