/*
 * Draws a string in the single row chosen by RowPainter. Normally the text is sized to the cell
 * and vertically centered; when the cell is shorter than minCellSize it is sized to minCellSize,
 * aligned to the top or bottom and shifted by overflowOffset. The TextRenderer is created in
 * initialize, which must run before drawCell.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Graphics2D;

public final class TextRow
    extends RowPainter
    implements CellTextView
{
    private String text;
    private Color color = Color.WHITE;
    private int minCellSize = 0;
    /**
     * Overflow placement used only while the cell is shorter than minCellSize; bottom by default.
     */
    private int overflowMode = VerticalAlign.BOTTOM;
    private int overflowOffset = 0;
    private TextRenderer textRenderer;


    @Override protected final void drawCell(Graphics2D g, int x, int y, int width, int height)
    {
        g.setColor(color);

        int cellSize = height;
        int verticalAlign = VerticalAlign.MIDDLE;

        // Example: height 8, minCellSize 12, atBottom with distance 3 gives size 12, bottom
        // alignment and y moved 3 pixels down; top alignment moves y up instead.
        if (minCellSize > cellSize) {
            cellSize = minCellSize;
            verticalAlign = overflowMode;
            if (overflowMode == VerticalAlign.TOP) {
                y -= overflowOffset;
            } else if (overflowMode == VerticalAlign.BOTTOM) {
                y += overflowOffset;
            }
        }

        textRenderer.configure(g, cellSize, alignment);
        textRenderer.verticalAlign = verticalAlign;

        // The box passed keeps the real cell height even when the font is sized to minCellSize.
        textRenderer.drawText(g, text, x, y, width, height);
    }

    public TextRow()
    {
        this(0, 0, 1, 1);
        }
    private TextRow(int x, int y, int width, int height)
    {
        super(0, 0, 1, 1);
        }




    /**
     * With the default minCellSize of 0 the overflow branch is never taken for a non-negative cell
     * height.
     */
    public final void ignoreSmallCellSize(int minCellSize, boolean atBottom,
                                    int distance)
    {
        this.minCellSize = minCellSize;
        this.overflowMode = atBottom ? VerticalAlign.BOTTOM : VerticalAlign.TOP;
        this.overflowOffset = distance;
    }

    @Override protected final void initialize(Graphics2D g)
    {
        super.initialize(g);
        this.textRenderer = new TextRenderer(g, true);
    }
    public final void setTextColor(Color color) { this.color = color; }
    public final void setText(String t) { this.text = t; }
}
