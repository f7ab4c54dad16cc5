/*
 * Draws one dashed horizontal line per data entry, at the vertical center of the row it names,
 * from the layer's right edge to x plus the offset. setData stores the row count, a copy of the
 * row positions and the offset; setStyle picks one of two dash patterns. Drawing happens in
 * paintStable, and an unknown style throws there rather than in setStyle.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Arrays;

public final class StyledLines
    extends PositionedPainter
    implements GhostLinesView
{
    private Color color = Color.white;
    private int style = 1;
    private int lineWidth = 1;

    /**
     * count sizes the row grid, offset is the x distance of each line's left end, data holds row
     * positions.
     */
    private int count, offset;
    private int[] data;


    public final void setLineColor(Color color) { this.color = color; }
    public final void setStyle(int i)
    {
        this.style = i;
    }
    public final void setLineWidth(int width) { this.lineWidth = width; }
    public final void setData(int count, int[] data, int dx)
    {
        this.count = count;
        // A null array is treated as empty, so paintStable draws no lines.
        if (data == null) {
            data = new int[0];
        }
        // Copied so later changes to the caller's array do not alter what is drawn.
        this.data = Arrays.copyOf(data, data.length);
        this.offset = dx;
    }

    public final void dispose()
    {
    }

    private StyledLines(int x, int y, int width, int height)
    {
        super(0, 0, 1, 1);
        }

    public StyledLines()
    {
        this(0, 0, 1, 1);
    }

    public final void paintStable(Dimension canvas, Graphics2D g)
    {
        if (!visible) {
            return;
        }
        super.paintStable(canvas, g);

        int top = canvas.height - y - 1;

        // With no rows nothing is drawn and no grid over zero rows is built.
        if (count == 0) {
            return;
        }


        switch (style) {
        // Style 0 dashes 4 pixels on and 12 off; style 1 dashes 16 on and 16 off.
        case 0: {
            g.setStroke(new BasicStroke(lineWidth,
                                        BasicStroke.CAP_BUTT,
                                        BasicStroke.JOIN_BEVEL,
                                        0,
                                        new float[]{4, 12f}, 0));
            break;
        }
        case 1: {
            g.setStroke(new BasicStroke(lineWidth,
                                        BasicStroke.CAP_BUTT,
                                        BasicStroke.JOIN_BEVEL,
                                        0,
                                        new float[]{16, 16f}, 0));
            break;
        }
        default:
            // setStyle accepts any integer, so a value other than 0 or 1 fails here on each paint.
            throw new RuntimeException("Unknown line style");
        }
        g.setColor(color);

        GridLayout2 div = new GridLayout2(height, count);
        for (int i = 0; i < data.length; i++) {
            // Positions are reversed into rows like the other painters: count 10 and position 2
            // give row 7.
            int i1 = count - data[i] - 1;
            final int rightEdge = offset + x;
            int rightY = top - div.cellCenter(i1);
            // Both ends share one y, so the line is horizontal; offset 0 makes it span the full
            // layer width.
            g.drawLine(width + x,  top - div.cellCenter(i1), rightEdge, rightY);
        }
    }


}
