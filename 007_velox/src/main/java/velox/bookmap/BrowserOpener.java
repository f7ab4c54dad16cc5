/*
 * Runnable that opens the URL of the clicked logo label in the system's default browser.
 */
package velox.bookmap;

import java.awt.Desktop;
import java.net.URI;

final class BrowserOpener implements Runnable
{
    private LinkClickListener listener;

    BrowserOpener(LinkClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        try
        {
            // Any failure, such as bad URI syntax or no desktop browse support, is logged and
            // never rethrown.
            Desktop.getDesktop().browse(new URI(listener.label.url));
        }
        catch (Exception exc)
        {
            Logger2.error("browse failed: " + listener.label.url, exc);
        }
    }
}
