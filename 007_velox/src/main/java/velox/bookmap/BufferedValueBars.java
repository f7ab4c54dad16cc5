/*
 * Draws one integer per row as text into the off-screen image kept by BufferedPainter. setValues
 * stores the array reversed and requests an update, and the next paint calls repaintBuffer, which
 * clears the image and writes each row's value in its cell. Rows at or below bidLimit count as the
 * bid side and the rest as the ask side; the show flags hide a side or zero values, and split mode
 * aligns the two sides differently. The TextRenderer is created in initialize, which must run
 * before repaintBuffer has any value to draw.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;

import velox.opengl.painter.data.Alignment;

public final class BufferedValueBars
    extends BufferedPainter
    implements CobnView
{
    private final ArrayList<Integer> values = new ArrayList<Integer>();
    /**
     * Copy of the values last written into the buffer, indexed like values.
     */
    private final ArrayList<Integer> shownValues = new ArrayList<Integer>();

    private boolean showZeroes = true;
    private boolean showBid = true;
    private boolean showAsk = true;
    private int splitOffset = 0;
    private boolean split = false;
    private boolean inverse = false;
    private boolean fullRepaint = true;
    private TextRenderer textRenderer;


    public final void repaintBuffer(Graphics2D g, boolean shouldPaint)
    {
        final int n = values.size();

        // Values are stored reversed, so an offset counted from the caller's first entry maps
        // here: n 10 and splitOffset 3 give bidLimit 6, making rows 0 to 6 bid and 7 to 9 ask.
        final int bidLimit = n - splitOffset - 1;

        final ArrayList<Integer> updatedIndices = new ArrayList<Integer>();
        // Forcing this flag means each call clears the whole buffer, refills shownValues with n
        // zeros and lists every index as updated.
        fullRepaint = true;

        g.setBackground(new Color(0, 0, 0, 0));

        if (fullRepaint) {
            g.clearRect(0, 0, width, height);
            shownValues.clear();
            // Resizing shownValues to n keeps get(i) below in range when the number of values
            // changed.
            shownValues.addAll(Collections.nCopies(n, 0));
        }

        // Once shown value differs from underlying values[] array, add it
        // to the updatedIndices list and copy the value to be shown.
        for (int i = 0; i < n; i++) {
            if (fullRepaint || shownValues.get(i).intValue() != values.get(i).intValue()) {
                updatedIndices.add(i);
                shownValues.set(i, values.get(i));
            }
        }

        // Now all the values that need to be repainted are saved to the
        // updatedIndices list.

        if (!updatedIndices.isEmpty()) {

            // Start painting changed values into the image buffer

            GridLayout2 div =
                new GridLayout2(height, n);

            // Cell height truncated to whole pixels for clearing and text size.
            int size = (int) div.cellSize;

            // Clear space around the updated values
            for (int i : updatedIndices) {
                // The image has its origin at the top, so the row's offset from the bottom is
                // flipped: height 100, cellStart 20 and size 10 give y 69, clearing rows 69 to 78.
                int y = height - 1 - div.cellStart(i) - size;
                g.clearRect(0, y, width, size);
            }

            // Configures font size from the cell height and the layer's alignment; in split mode
            // the alignment is overridden per row below and stays set for later rows.
            textRenderer.configure(g, size, this.alignment);

            g.setColor(Color.WHITE);

            for (int  i : updatedIndices) {
                int y = height - 1 - div.cellStart(i);
                int x = width - 2;

                int v = values.get(i);

                boolean bidSide = i <= bidLimit;

                // Bid side is right-aligned and ask side left-aligned; inverse swaps them through
                // the XOR.
                if (split) {
                    Alignment valueAlignment =
                        (bidSide ^ inverse) ? Alignment.right : Alignment.left;
                    textRenderer.alignment = valueAlignment;
                }

                // A hidden value leaves its row blank, since that strip was already cleared.
                boolean shown = (v != 0 || showZeroes)  &&
                    (bidSide ? showBid : showAsk);

                if (shown) {
                    textRenderer.drawIntText
                        (g, v, 1, y - size, x, size);
                }
            }
        }

        fullRepaint = false;
    }


    /**
     * The text renderer needs the graphics context, so it is built here rather than in the
     * constructor.
     */
    protected final void initialize(Graphics2D g)
    {
        super.initialize(g);
        this.textRenderer = new TextRenderer(g);
    }

    public final void setValues(int[] values)
    {
        this.values.clear();

        this.values.ensureCapacity(values.length);
        for (int i = 0; i < values.length; i++) {
            // Reversed copy: input {5, 7, 9} is stored as {9, 7, 5}.
            int v = values[values.length - i - 1];
            this.values.add(v);
        }

        requestBufferUpdate();
    }

    public final void setShowZeroes(boolean showZeroes)
    {
        // A repaint is requested only when the flag actually changes.
        if (this.showZeroes != showZeroes) {
            requestBufferUpdate();
            this.showZeroes = showZeroes;
        }
    }

    public final void setShowBidAsk(boolean showBid,
                              boolean showAsk,
                              int splitOffset)
    {
        // The split offset is included because bidLimit depends on it.
        if (this.showBid != showBid
            ||  this.showAsk != showAsk
            ||  this.splitOffset != splitOffset) {

            fullRepaint = true;
            requestBufferUpdate();

            this.showBid = showBid;
            this.showAsk = showAsk;
            this.splitOffset = splitOffset;
        }
    }

    public final void setSplit(boolean split)
    {
        if (this.split != split) {
            fullRepaint = true;
            requestBufferUpdate();
            this.split = split;
        }
    }

    public final void setInverse(boolean inverse)
    {
        if (this.inverse != inverse) {
            fullRepaint = true;
            requestBufferUpdate();
            this.inverse = inverse;
        }
    }



    public final void dispose() {
    }
}
