/*
 * Draws up to two horizontal lines at the edges of a range of book rows. setBookDepth turns both
 * positions into reversed row indices and stores the row count; paint finds each line's height
 * from GridLayout2 row bounds and draws it across the layer's width.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public final class BookDepthLine
    extends PositionedPainter
    implements BookDepthView
{
    private int upperRow, lowerRow, depth, strokeWidth;
    private Color color;

    public void setBookDepth(int lowerPosition, int upperPosition, int count)
    {
        // Positions are reversed into row indices: with count 10, lowerPosition 2 becomes row 7.
        lowerRow = count - lowerPosition - 1;
        upperRow = count - upperPosition - 1;
        this.depth = count;
    }
    public void dispose()
    {

    }

    private BookDepthLine(int x, int y, int width, int height, Color color, int strokeWidth)
    {
        super(0, 0, 1, 1);
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public BookDepthLine(Color color, int strokeWidth)
    {
        this (0, 0, 1, 1, color, strokeWidth);
    }
    @Override
    public void paint(Dimension canvas, Graphics2D g)
    {
        if (!visible) {
            return;
        }
        super.paint(canvas, g);
        // Nothing is drawn until a depth has been set, and a GridLayout2 over zero rows is never
        // built.
        if (depth == 0) {
            return;
        }

        // Cell offsets are subtracted from this value, so they are measured upward from the
        // layer's lower edge.
        int top = canvas.height - y - 1;

        GridLayout2 div = new GridLayout2(height, depth);

        g.setColor(color);
        g.setStroke(new BasicStroke(strokeWidth));

        // The upper line sits midway between the end of the row below and the start of upperRow,
        // e.g. 49 and 50 give offset 49; a row outside 0..depth-1 draws nothing.
        if (upperRow >= 0  &&  upperRow < depth) {
            int i = div.cellEnd(upperRow - 1);
            int j = div.cellStart(upperRow);
            int y = top - (i + j) / 2;
            g.drawLine(x, y, x + width, y);
        }

        if (lowerRow >= 0  &&  lowerRow < depth) {
            int i = div.cellEnd(lowerRow);
            int j = div.cellStart(lowerRow + 1);
            // For the last row the offset is one pixel smaller, which moves the line one pixel
            // down on screen.
            int y = top - ((i + j) / 2  -  ((lowerRow == depth - 1) ? 1 : 0));
            g.drawLine(x, y, x + width, y);
        }
    }
}
