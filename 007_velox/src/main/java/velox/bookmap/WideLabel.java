/*
 * Label with a fixed preferred width of 50 pixels and its text's own height; PercentBar uses it
 * for the row title.
 */
package velox.bookmap;

import java.awt.Dimension;

import javax.swing.JLabel;

final class WideLabel extends JLabel
{
    WideLabel(PercentBar percentBar, String title, BookVolumePanel panel)
    {
        super(title);
    }

    @Override
    public final Dimension getPreferredSize()
    {
        int height = super.getPreferredSize().height;
        return new Dimension(50, height);
    }
}
