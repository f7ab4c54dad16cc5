/*
 * Outlines the single row chosen by RowPainter with a 3-pixel rectangle in the frame color.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public final class BorderRectangle
    extends RowPainter
    implements CellFrameView
{
    private Color color;

    public BorderRectangle()
    {
        super(0, 0, 1, 1);
    }


    @Override protected final void drawCell(Graphics2D g, int x, int y, int width, int height)
    {
        g.setColor(color);
        g.setStroke(new BasicStroke(3.0f));
        // Inset by one pixel on each side: a cell at 0,0 sized 40x20 gets a rectangle at 1,1 sized
        // 38x18.
        g.drawRect(x+1, y+1, width-1-1, height-1-1);
    }

    public final void setFrameColor(Color color) { this.color = color; }


}
