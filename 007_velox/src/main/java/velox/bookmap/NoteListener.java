/*
 * Callback that receives each note NoteReader parses, with its row's symbol.
 */
package velox.bookmap;

import velox.opengl.painter.data.Note;

public interface NoteListener {

    void onNote(String symbol, Note note);

}
