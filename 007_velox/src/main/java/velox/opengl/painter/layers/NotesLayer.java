/*
 * Buffered native notes layer. Notes arrive as Note objects and are removed by integer id. Row
 * count, reference price and highlight price are native settings, and clear is native too.
 */
package velox.opengl.painter.layers;

import java.awt.Color;

import velox.bookmap.NotesView;
import velox.opengl.painter.data.Note;

public class NotesLayer extends BufferedLayer implements NotesView {

	private native void construct(int x, int y, int width, int height);

	public NotesLayer() {
		this(0, 0, 1, 1);
	}

	private NotesLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}

	@Override
	public native void setRowsCount(int rowsCount);

	@Override
	public native void setRefPrice(int value);

	@Override
	public native void setNote(Note note);

	@Override
	public native void removeNote(int noteId);

	@Override
	public native void setHighlightPrice(int price);

	@Override
	public native void clear();

	private native void setBackgroundColor(int color);

	@Override
	public final void setColor(Color color) {
		this.setBackgroundColor(color.getRGB());
	}

	private static native void initFieldId();

	static {
		initFieldId();
	}
}
