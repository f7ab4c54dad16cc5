/*
 * Paints the current-prices column as a Swing buffer layer, built with a fixed frame. Each visible
 * repaint wipes the buffer, fills it black and lets the inherited paintToBuffer draw over it.
 */
package velox.opengl.painter.layers.swing;

import java.awt.Color;
import java.awt.Graphics2D;

import velox.bookmap.TextColumnLayer;
import velox.bookmap.PriceAxisPainter;

public final class CurrentPricesLayerSwing extends PriceAxisPainter implements TextColumnLayer {

    /**
     * The frame arguments are ignored; the superclass always gets a 0,0 to 1,1 frame and two false
     * flags.
     */
    private CurrentPricesLayerSwing(int frame_x0, int frame_y0, int frame_x1, int frame_y1) {
        super(0, 0, 1, 1, false, false);
    }

    public CurrentPricesLayerSwing() {
        this(0, 0, 1, 1);
    }

    @Override
    protected final void repaintBuffer(final Graphics2D g, final boolean stateChanged) {
        // When hidden, the buffer keeps whatever the last repaint drew.
        if (!visible)
            return;
        g.setBackground(new Color(0, 0, 0, 0));
        g.clearRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
        paintToBuffer(g);
    }


}
