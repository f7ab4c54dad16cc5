/*
 * Keeps notes as a list of rows, one inner list per NoteStore, and refills them from the stores on
 * demand. The copy constructor duplicates each Note via copy(), while update adds the stores'
 * notes without copying them.
 */
package velox.config.beans;

import java.util.ArrayList;
import java.util.List;

import velox.bookmap.NoteStore;
import velox.opengl.painter.data.Note;

public class CustomNotes {
    private final List<List<Note>> notes = new ArrayList<>();

    public CustomNotes(){
    }

    public CustomNotes(CustomNotes cn){
        for(List<Note> notesOfRow: cn.notes){
            List<Note> newNotes = new ArrayList<>();
            for(Note note: notesOfRow){
                newNotes.add(note.copy());
            }
            notes.add(newNotes);
        }
    }

    public List<List<Note>> getNotes() {
        return notes;
    }

    public void update (List<NoteStore> noteStores) {
        notes.clear();

        for (int i=0; i < noteStores.size(); i++) {
            notes.add(new ArrayList<>());
            update(i, noteStores.get(i));
        }
    }

    /**
     * The row at index must already exist, as created by update(List); otherwise ArrayList.get
     * throws IndexOutOfBoundsException.
     */
    public void update (int index, NoteStore noteStore) {
        List <Note> currentRowNotes;
        (currentRowNotes = notes.get(index)).clear();
        currentRowNotes.addAll(noteStore.getNotes());
    }
}
