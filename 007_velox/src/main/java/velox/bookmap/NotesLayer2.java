/*
 * Paints price notes into an off-screen buffer. Each row first gets a background, taken from its
 * note or from the empty colour, with the highlighted row brightened. Then each note's text is
 * drawn, cut short to fit the width. Rows map to prices through refPrice, and the last row shows
 * refPrice itself. Each setter raises bufferUpdatePending so the buffer is repainted, but several
 * do so only when the value actually changes. initialize creates the text renderer, so it must run
 * before repaintBuffer.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;

import velox.opengl.painter.data.Alignment;
import velox.opengl.painter.data.Note;

public final class NotesLayer2 extends BufferedPainter implements NotesView {

    private final HashMap<Integer, Note> notes = new HashMap<Integer, Note>();
    private int refPrice = 0;
    private int rowsCount = 0;

    private Color emptyColor = Color.BLACK;
    private int highlightPrice = 0;
    private TextRenderer textRenderer;

    public NotesLayer2() {
        this(0, 0, 1, 1);
    }

    private NotesLayer2(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /**
     * With rowsCount 10 and refPrice 100, row 9 shows price 100 and row 0 shows price 91. Row 5
     * shows the note stored under the special key when one exists.
     */
    private Note noteAt(int row) {
        // The middle row shows the note stored under the special key, if any
        if (row == rowsCount / 2 && notes.containsKey(Integer.MAX_VALUE - 1)) {
            return notes.get(Integer.MAX_VALUE - 1);
        }
        int price = refPrice - (rowsCount - row - 1);
        return notes.get(price);
    }

    @Override
    protected final void repaintBuffer(Graphics2D g, boolean fullRepaint) {
        // Draw the background first
        g.setBackground(new Color(0, 0, 0, 0));
        g.clearRect(0, 0, width, height);
        if (rowsCount == 0) {
            return;
        }

        GridLayout2 rows = new GridLayout2(height, rowsCount);
        // Inverts noteAt's mapping. With rowsCount 10, refPrice 100 and highlightPrice 97 this
        // gives row 6, and noteAt(6) reads price 97.
        int highlightRow = rowsCount - (refPrice - highlightPrice) - 1;
        // Draw background for each row
        g.setColor(Color.BLACK);
        for (int row = 0; row < rowsCount; row++) {
            Color c;
            Note note = noteAt(row);
            if (note != null) {
                c = note.backgroundColor;
                if (highlightRow == row) {
                    c = c.brighter();
                }
            } else {
                c = emptyColor;
            }
            g.setColor(c);
            // Buffer y grows downward, so each row's cell bounds are mirrored from the bottom
            // edge.
            int yTop = height - rows.cellStart(row) - 1;
            int yBottom = height - rows.cellEnd(row) - 1;
            int rowHeight = yTop - yBottom + 1;
            g.fillRect(0, yTop - rowHeight, width, rowHeight);

        }

        // Draw the text
        int fontSize = (int)rows.cellSize;
        textRenderer.configure(g, fontSize, Alignment.left);
        // Leaves a 1-pixel margin on each side, matching the x of 1 passed to drawText.
        int maxWidth = width - 2 * 1;
        // The widest glyph gives a worst-case character width. Falling back to 1 when there is no
        // font keeps the next division defined.
        int fontMaxWidth = textRenderer.font == null ? 1 : g.getFontMetrics(textRenderer.font).getMaxAdvance();
        // With width 102 and a max advance of 10, maxWidth is 100 and at most 10 characters fit.
        int strLength = maxWidth / fontMaxWidth;
        for (int i = 0; i < rowsCount; i++) {
            Note note = noteAt(i);
            if (note == null) {
                continue;
            }
            int y = height - rows.cellStart(i) - 1;
            g.setColor(highlightRow == i ? note.textColor.brighter() : note.textColor);
            textRenderer.alignment = note.alignment;
            String text = note.note;
            // The cut keeps strLength - 1 characters and adds an ellipsis. With strLength 10, a
            // 12-character note shows its first 9 characters plus the ellipsis.
            if (text.length() > 0 && text.length() > strLength) {
                // Trim if too long
                text = text.substring(0, strLength - 1) + '\u2026';
            }
            textRenderer.drawText(g, text, 1, y - fontSize, maxWidth, fontSize);
        }
    }

    @Override
    protected final void initialize(Graphics2D g) {
        super.initialize(g);
        textRenderer = new TextRenderer(g);
    }

    @Override
    public final void setRowsCount(int value) {
        // Setting the same row count again does not force a repaint.
        if (rowsCount != value) {
            bufferUpdatePending = true;
        }
        rowsCount = value;
    }

    @Override
    public final void setRefPrice(int value) {
        if (refPrice != value) {
            bufferUpdatePending = true;
        }
        refPrice = value;
    }

    @Override
    public final void setNote(Note note) {
        notes.put(note.price, note.copy());
        bufferUpdatePending = true;
    }

    @Override
    public final void removeNote(int price) {
        notes.remove(price);
        bufferUpdatePending = true;
    }

    @Override
    public final void clear() {
        notes.clear();
        bufferUpdatePending = true;
    }

    @Override
    public final void setHighlightPrice(int value) {
        if (highlightPrice == value) {
            return;
        }
        highlightPrice = value;
        bufferUpdatePending = true;
    }

    @Override
    public final void setColor(Color argb) {
        // Compares packed ARGB values, so a different Color object with the same value does not
        // trigger a repaint.
        if (emptyColor.getRGB() == argb.getRGB()) {
            return;
        }
        emptyColor = argb;
        bufferUpdatePending = true;
    }

    @Override
    public final void dispose() {
        // Nothing
    }

}
