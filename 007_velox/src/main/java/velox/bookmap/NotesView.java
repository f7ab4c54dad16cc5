/*
 * Chart layer that shows notes by price, with a reference price, a highlighted price, a row count
 * and a color.
 */
package velox.bookmap;

import java.awt.Color;

import velox.opengl.painter.data.Note;

public interface NotesView extends SubpixelLayer {
    void setRowsCount(int rowsCount);
    void setRefPrice(int price);
    void setNote(Note note);
    void removeNote(int price);
    void setHighlightPrice(int price);
    void clear();
    void setColor(Color color);
}
