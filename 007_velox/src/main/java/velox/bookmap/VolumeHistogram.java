/*
 * Draws one horizontal bar per row whose length is the row's volume against a running scale, then
 * overlays ticks for max order sizes, hidden volume as text and vertical lines at order positions.
 * The setters store arrays reversed, so the caller's first entry becomes the last row; paint reads
 * all of this state on each frame. setValues also moves the scale, and ticks and hidden volume are
 * drawn only while their lists are as long as values. In split mode bid and ask bars grow toward
 * opposite sides, swapped by inverse.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;

import velox.opengl.painter.data.Alignment;

public class VolumeHistogram
    extends PositionedPainter
    implements CobbView
{
    /**
     * Row and value pairs kept in caller order; row indices are reversed only when painted.
     */
    private final ArrayList<OrderEntry> orders
        = new ArrayList<OrderEntry>();

    private final ArrayList<Integer> values
        = new ArrayList<Integer>();

    private final ArrayList<Integer> hiddenVolumes
        = new ArrayList<Integer>();

    /**
     * scale is the volume that fills the full width, starting at 5; splitIndex is the last
     * bid-side row after reversal.
     */
    private int scale, splitIndex;

    private final ArrayList<Integer> maxOrders
        = new ArrayList<Integer>();

    /**
     * Thresholds a max order must exceed, relative to the row's volume and to the scale, before
     * its tick is drawn.
     */
    private double ratioToValue;
    private double ratioToScale;

    /**
     * Used by setValues to decide when and how far to rescale.
     */
    private double minFill;
    private double headroom;

    private Color defaultColor;
    private Color splitColor;
    private Color maxOrderColor;
    private Color orderLineColor;
    private Color hiddenColor;

    private boolean showBid = true;
    private boolean showAsk = true;
    private boolean split = false;
    private boolean inverse = false;

    private TextRenderer textRenderer = null;

    /**
     * Without split the layer's alignment applies; with split, bid rows at or below splitIndex are
     * right-aligned and ask rows left-aligned, swapped when inverse is set.
     */
    private Alignment alignmentAt(int index)
    {
        if (!split) {
            return alignment;
        }

        boolean left = index <= splitIndex;

        if (left ^ inverse) {
            return Alignment.right;
        }
        else {
            return Alignment.left;
        }
    }

    /**
     * Returns the x offset of a tick for value within the row: left gives its length, right
     * measures from the right edge, and center measures from the left end of the row's centered
     * bar. Width 100, scale 50, value 10 give length 20, or 79 when right-aligned.
     */
    private int barOffset(int index, int value)
    {
        Alignment al = alignmentAt(index);

        // Multiplies before dividing so integer division keeps precision, and caps both lengths at
        // the layer width.
        int w = Math.min(values.get(index) * width / scale, width);
        int w1 = Math.min(value * width / scale, width);

        switch (al) {
        case left: {
            return w1;
        }
        case right: {
            return width - w1 - 1;
        }
        case center: {
            return w1 + (width - w) / 2;
        }
        default: {
            throw new RuntimeException("unknown row alignment");
        }

        }

    }


    @Override protected final void initialize(Graphics2D g)
    {
        super.initialize(g);
        this.textRenderer = new TextRenderer(g);
    }

    public final void setColors3(Color defaultColor, Color splitColor, Color maxOrderColor, Color orderLineColor, Color hiddenColor)
    {
        this.defaultColor = defaultColor;
        this.splitColor = splitColor;
        this.maxOrderColor = maxOrderColor;
        this.orderLineColor = orderLineColor;
        this.hiddenColor = hiddenColor;
    }


    private VolumeHistogram(int x, int y, int width, int height,
                               double minFill,
                               double headroom)
    {
        super(0, 0, 1, 1);
        this.minFill = minFill;
        this.headroom = headroom;
        scale = 5;
    }

    public VolumeHistogram(double minFill, double headroom)
    {
        this(0, 0, 1, 1, minFill, headroom);
    }

    public void setValues(int[] values, int splitIndex)
    {
        // Split index is reversed with the values: length 10 and index 3 give 6.
        this.splitIndex = values.length - splitIndex - 1;

        this.values.clear();
        int max = 0;
        for (int i = 0; i < values.length; i++) {
            int v = values[values.length - i - 1];
            max = Math.max(v, max);
            this.values.add(v);
        }

        // Rescales only when max falls below minFill of the scale or exceeds it, with a floor of
        // 5. Scale 100, minFill 0.25 and headroom 0.2: max 20 gives 24, max 130 gives 156, and max
        // 60 keeps 100.
        if (max < scale * minFill  ||  max > scale) {
            scale = Math.max((int) ((1 + headroom) * max), 5);
        }

    }

    public void setHiddenVolume(int[] hiddenVolume)
    {
        // Null is treated as empty, which turns hidden volume text off.
        if (hiddenVolume == null) {
            hiddenVolume = new int[]{};
        }
        hiddenVolumes.clear();
        for (int i = 0; i < hiddenVolume.length; i++) {
            int x = hiddenVolume.length - i - 1;
            hiddenVolumes.add(hiddenVolume[x]);
        }
    }

    public void setMaxOrders(int[] maxOrderSizes,
                             double ratioToVolume,
                             double ratioToScale)
    {
        // Null is treated as empty, which turns max order ticks off.
        if (maxOrderSizes == null) {
            maxOrderSizes = new int[]{};
        }
        this.ratioToValue = ratioToVolume;
        this.ratioToScale = ratioToScale;

        maxOrders.clear();
        for (int i = 0; i < maxOrderSizes.length; i++) {
            int x = maxOrderSizes.length - i - 1;
            maxOrders.add(maxOrderSizes[x]);
        }
    }

    /**
     * Only the order values' rows are reversed at paint time; here pairs keep the caller's order.
     */
    public void setOrderPositions(int[] indexes, int[] values)
    {
        if (indexes == null) {
            indexes = new int[]{};
        }
        if (values == null) {
            values = new int[]{};
        }

        assert (indexes.length == values.length);

        orders.clear();
        for (int i = 0; i < indexes.length; i++) {
            OrderEntry o = new OrderEntry();
            o.value = values[i];
            o.index = indexes[i];
            orders.add(o);
        }
    }

    /**
     * No repaint is requested; the new flags apply on the next paint.
     */
    public void setShowBidAsk(boolean showBid, boolean showAsk)
    {
        this.showBid = showBid;
        this.showAsk = showAsk;
    }
         public void setSplit(boolean split)
    {
        this.split = split;
    }

    public void setInverse(boolean inverse)
    {
        this.inverse = inverse;
    }


     public final void dispose()
    {
    }

    public final void paint(Dimension canvas, Graphics2D g)
    {
        if (!visible) {
            return;
        }

        super.paint(canvas, g);

        // With no rows nothing is drawn, and a GridLayout2 over zero rows is never built.
        if (this.values.isEmpty()) {
            return;
        }

        int top = canvas.height - y - 1;

        int n = this.values.size();

        GridLayout2 div = new GridLayout2(height, n);

        for (int i = 0; i < n; i++) {
            int cellHeight = div.cellStart(i);
            int cellBottom = div.cellEnd(i);

            int y1 = top - cellHeight;
            int h = cellBottom - cellHeight + 1;

            // Bid rows take splitColor, ask rows defaultColor.
            boolean bidSide = i <= splitIndex;

            Color c = bidSide ? splitColor : defaultColor;

            // Width 200, scale 50 and volume 30 give a 120-pixel bar; a hidden side gets width 0,
            // so nothing shows.
            int w = Math.min(this.values.get(i)  *  width / scale, width);
            if (bidSide ? !showBid : !showAsk) {
                w = 0;
            }
            int x1 = 0;

            // Left alignment keeps x1 at 0; center and right shift the bar within the layer.
            if (alignmentAt(i) == Alignment.center) {
                x1 = (width - w) / 2;
            } else if (alignmentAt(i) == Alignment.right) {
                x1 = width - w;
            }

            g.setColor(c);
            g.fillRect(x + x1, y1 - h, w, h);
        }

        g.setStroke(new BasicStroke(1));

        // indicate max orders for rows with volume

        assert (maxOrders.isEmpty() || maxOrders.size() == values.size());

        // Ticks are skipped unless there is one max order size per row.
        if (maxOrders.size() > 0  &&  maxOrders.size() == values.size()) {
            g.setColor(maxOrderColor);
            for (int i = 0; i < n; i++) {
                int ma = maxOrders.get(i);
                if (ma > 0) {
                    // The tick spans the row's full height, one pixel above its bounds.
                    int y1 =
                        top - div.cellStart(i) - 1;
                    int y2 =
                        top - div.cellEnd(i) - 1;

                    // Ratio 0.5 to volume 40 and 0.1 to scale 100 need ma above 20 and 10, so 25
                    // is shown.
                    boolean show = (ma > ratioToValue * this.values.get(i))  &&
                        (ma > ratioToScale * scale);
                    boolean bidSide = i <= splitIndex;

                    show = show  &&  (bidSide ? showBid : showAsk);

                    if (show) {
                        int x1 = barOffset(i, ma);
                        g.drawLine(x + x1, y1, x + x1, y2);
                    }
                }
            }
        }

        // draw hidden volume


        assert (hiddenVolumes.isEmpty() || hiddenVolumes.size() == this.values.size());

        if (hiddenVolumes.size() > 0  &&
            hiddenVolumes.size() == this.values.size()) {


            // Text size is the truncated cell height; alignment is reset per row below.
            int size = (int) div.cellSize;

            textRenderer.configure(g, size, textRenderer.alignment);
            g.setColor(hiddenColor);

            for (int i = 0; i < n; i++) {
                Alignment al = alignmentAt(i);
                // The text goes on the side opposite the bar: right becomes left, while left and
                // center become right.
                Alignment invertedAlignment =
                    al == Alignment.right ? Alignment.left
                    : Alignment.right;

                textRenderer.alignment = invertedAlignment;

                int y2 =
                    top - div.cellEnd(i) - 1;

                int hv = hiddenVolumes.get(i);

                boolean left = i <= splitIndex;

                // Rows with zero or negative hidden volume, or on a hidden side, show no text.
                boolean show = hv > 0  &&  (left ? showBid : showAsk);

                if (show) {
                    textRenderer.drawIntText(g, hv, x, y2, width-1, size);
                }
            }
        }

        g.setColor(orderLineColor);

        for (int j = 0; j < orders.size(); j++) {
            int row = orders.get(j).index;
            int value = orders.get(j).value;
            // Order rows are reversed here the same way the setters reverse their arrays.
            int i = n - row - 1;

            boolean left = i <= splitIndex;

            if (left ? showBid : showAsk) {

                int y1 =
                    top - div.cellStart(i) - 1;
                int y2 =
                    top - div.cellEnd(i) - 1;

                // The line marks where value would end along the row's bar.
                int x1 = barOffset(i, value);

                g.drawLine(x + x1, y1, x + x1, y2);
            }
        }
    }
}
