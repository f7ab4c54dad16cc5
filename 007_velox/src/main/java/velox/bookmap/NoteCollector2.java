/*
 * Keeps, for each text-and-price key, the note with the lowest combined priority. getNotes returns
 * copies in key order, each carrying that priority.
 */
package velox.bookmap;

import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import velox.opengl.painter.data.Note;

final class NoteCollector2 {

	private final TreeMap<String, Note> notesByKey = new TreeMap<>();
	private final TreeMap<String, Long> priorities = new TreeMap<>();

	final void addIfHigherPriority(Note item, NoteKind noteKind, long kindPriority) {
		String key = item.textPrice + "-" + item.price;
		long existingPriority = priorities.getOrDefault(key, Long.MAX_VALUE);
		// The kind's rank dominates. Rank 2 with kind priority 5 gives 2000000000005, which beats
		// any rank-3 note. On a tie the earlier note stays, because only a strictly lower value
		// replaces it.
		long itemPriority = noteKind.getRank() * 1000000000000L + kindPriority;
		if (itemPriority < existingPriority) {
			notesByKey.put(key, item);
			priorities.put(key, itemPriority);
		}
	}

	public final List<Note> getNotes() {
		return notesByKey.entrySet().stream().map(kv -> {
			Note note = kv.getValue().copy();
			note.priority = priorities.get(kv.getKey());
			return note;
		}).collect(Collectors.toList());
	}
}
