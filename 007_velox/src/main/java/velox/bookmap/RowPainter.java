package velox.bookmap;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
   Generic context in which implementation classes can draw
   their data.
   RowPainter divides the layer contents into rows according to available data
   range and knows on which rows should the data be shown.
**/

public abstract class RowPainter
    extends PositionedPainter
    implements PositionedLayer
{
    private int count;
    private int index;

    protected abstract void drawCell(Graphics2D g, int x, int y, int width, int height);

    public RowPainter(int x, int y, int width, int height)
    {
        super(x, y, width, height);
    }

    public void setPosition(int index, int count)
    {
        // Index counts from the opposite end to rows. With count 10, index 0 becomes row 9.
        this.index = count - index - 1;
        this.count = count;
    }

    @Override public final void paint(Dimension canvas, Graphics2D g)
    {
        if (!visible) {
            return;
        }

        int top = canvas.height - y - 1;

        super.paint(canvas, g);

        // An empty division or an out-of-range row draws nothing.
        if (count == 0  ||  index < 0  ||  index >= count) {
            return;
        }

        GridLayout2 div =
            new GridLayout2(height, count);
        int cellHeight = div.cellStart(index);
        int cellBottom = div.cellEnd(index);

        int y1 = top - cellHeight;
        // Row bounds are inclusive, so a cell spanning pixels 3 to 5 is 3 pixels high.
        int h = cellBottom - cellHeight + 1;

        g.clipRect(x, top - height, width, height);

        drawCell(g, x, y1 - h, width, h);

        // The clip is reset to none rather than restored, so callers cannot rely on their own clip
        // surviving this call.
        g.setClip(null);
    }

    public final void dispose() { }
}
