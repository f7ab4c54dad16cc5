package velox.bookmap;

import velox.rithmic.RithmicProvider;

/**
 * Logs on with the dialog's credentials under the chosen configuration, off the event thread. The
 * login semaphore is released once the provider is stored, whether or not the logon succeeded.
 */
final class RithmicConnectTask implements Runnable
{
    private RithmicBookFeed feed;
    private GatewayLogonDialog dialog;
    private String configuration;

    RithmicConnectTask(RithmicBookFeed feed, GatewayLogonDialog dialog, String configuration)
    {
        this.feed = feed;
        this.dialog = dialog;
        this.configuration = configuration;
    }

    @Override
    public final void run()
    {
        try {
            feed.provider = new RithmicProvider(feed, dialog.getUserName(), dialog.getPassword(), configuration);
        } finally {
            feed.loginSemaphore.release();
        }
    }
}
