/*
 * Fills every row of the layer black, using GridLayout2 row bounds, once setRowsCount has given a
 * positive count; with zero or a negative count only super.paint runs.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public final class RowBars
    extends PositionedPainter
    implements CellsBackgroundView
{
    private int rowCount = 0;

    public void setRowsCount (int rowCount) { this.rowCount = rowCount; }
     public void dispose ()
    {
    }

    public RowBars()
    {
        super(0, 0, 1, 1);
    }

    public void paint (Dimension canvas, Graphics2D g)
    {
        if (!visible) {
            return;
        }

        int top = canvas.height - y - 1;

        super.paint(canvas, g);

        g.setColor(Color.BLACK);

        if (rowCount > 0) {
            GridLayout2 div = new GridLayout2(height, rowCount);

            for (int i = 0; i < rowCount; i++) {
                int cellHeight = div.cellStart(i);
                int cellBottom = div.cellEnd(i);

                int y = top - cellHeight;
                // Row height is inclusive of both ends: start 10 and end 19 give h 10.
                int h = cellBottom - cellHeight + 1;

                // The rectangle spans from y - h to y - 1 in screen coordinates.
                g.fillRect(x, y - h, width, h);

            }
        }
    }
}
