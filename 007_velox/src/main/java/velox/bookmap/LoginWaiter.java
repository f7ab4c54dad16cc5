package velox.bookmap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Handles a failed Rithmic logon: waits until the connect task has stored its provider, then shows
 * the error on the event thread and opens the logon dialog again.
 */
final class LoginWaiter implements Runnable
{
    private RithmicBookFeed feed;

    LoginWaiter(RithmicBookFeed feed)
    {
        this.feed = feed;
    }

    @Override
    public final void run()
    {
        try {
            feed.loginSemaphore.acquire();
        } catch (InterruptedException e) {
            Logger2.error("", e);
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JOptionPane.showMessageDialog(feed.host, "Login failed.", "Error", JOptionPane.ERROR_MESSAGE);
            feed.setHost(feed.host);
        });
    }
}
