/*
 * Label with a fixed preferred width of 40 pixels and its text's own height; PercentBar uses it
 * for the value.
 */
package velox.bookmap;

import java.awt.Dimension;

import javax.swing.JLabel;

final class NarrowLabel extends JLabel
{
    NarrowLabel(PercentBar percentBar, BookVolumePanel panel) {}

    @Override
    public final Dimension getPreferredSize()
    {
        int height = super.getPreferredSize().height;
        return new Dimension(40, height);
    }
}
