/*
 * Paints a determinate progress bar as a single horizontal line in the buyers colour. The stroke
 * is as thick as the bar's inner height, and the line runs from the left inset to the filled
 * amount.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

final class StrokeProgressBarUI extends BasicProgressBarUI
{
    StrokeProgressBarUI(PercentBar percentBar) {}

    @Override
    protected final void paintDeterminate(Graphics g, JComponent component)
    {
        Insets insets = progressBar.getInsets();
        int width = progressBar.getWidth() - (insets.right + insets.left);
        int height = progressBar.getHeight() - (insets.top + insets.bottom);

        if ((width <= 0) || (height <= 0)) {
            return;
        }
        // For a -100..100 bar at value 0, the filled amount is about half of the inner width.
        int amountFull = getAmountFull(insets, width, height);

        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(ColorScheme.buyersColor);
        g2.setStroke(new BasicStroke(height, 0, 2));
        g2.drawLine(insets.left, height / 2 + insets.top, amountFull + insets.left, height / 2 + insets.top);
    }
}
