package velox.bookmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that opens the logo label's URL when the label is clicked.
 */
final class LinkClickListener extends MouseAdapter
{
    final LogoLabel label;

    LinkClickListener(LogoLabel label)
    {
        this.label = label;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void mouseClicked(MouseEvent e)
    {
        // The browse runs on a new thread so the event thread is not held up. With no URL, a click
        // does nothing.
        if (label.url != null)
            new Thread(new BrowserOpener(this)).start();
    }
}
