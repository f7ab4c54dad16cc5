/*
 * Progress bar with a fixed preferred size that draws black vertical ticks over the painted bar.
 * The ticks are spaced from the owning PercentBar's range.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JProgressBar;

final class TickedProgressBar extends JProgressBar
{
    private PercentBar owner;

    TickedProgressBar(PercentBar percentBar, int min, int max, BookVolumePanel panel)
    {
        super(min, max);
        owner = percentBar;
    }

    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(103, 13);
    }

    @Override
    public final Dimension getMinimumSize()
    {
        Dimension size = super.getMinimumSize();
        // The superclass height is kept; only the minimum width is fixed at 50.
        size.width = 50;
        return size;
    }

    @Override
    public final void paint(Graphics g)
    {
        super.paint(g);

        Rectangle clip = g.getClipBounds();

        // Draw a vertical tick between equal segments of the range
        int segments = (Math.abs(owner.maxValue) + Math.abs(owner.minValue)) / owner.midValue;
        int step = clip.width / segments;

        Graphics2D g2 = (Graphics2D)g.create();
        g2.setStroke(new BasicStroke(1.0F));
        g2.setColor(Color.BLACK);
        for (int x = step; x < clip.width; x += step + 1) {
            g2.drawLine(x, 0, x, clip.height);
        }
        g2.dispose();
    }
}
