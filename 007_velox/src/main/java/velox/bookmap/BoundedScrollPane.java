/*
 * Scroll pane whose preferred size reserves room for the vertical scroll bar when the view is
 * taller than the viewport. The size never exceeds the pane's maximum size, so a dialog packed
 * around it stays bounded.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public final class BoundedScrollPane extends JScrollPane
{
    public BoundedScrollPane(JComponent component)
    {
        super(component);
    }

    @Override
    public final Dimension preferredSize()
    {
        Dimension size = super.preferredSize();

        Component view = getViewport().getView();
        Dimension viewSize = view.getPreferredSize();
        Dimension extentSize = getViewport().getExtentSize();
        // Leave room for the vertical scroll bar when the view does not fit
        if (extentSize.height < viewSize.height) {
            size.width += getVerticalScrollBar().getPreferredSize().width;
        }
        // Each dimension is clamped separately: a preferred 1020 by 300 with a maximum of 1000 by
        // 500 becomes 1000 by 300.
        Dimension maximumSize = getMaximumSize();
        if ((maximumSize != null) && (size != null)) {
            size.width = Math.min(size.width, maximumSize.width);
            size.height = Math.min(size.height, maximumSize.height);
        }
        return size;
    }
}
