package velox.bookmap;

import velox.common.Utils;

/**
 * Passes a status message to the owner's host.
 */
final class StatusNotifier implements Runnable
{
    private String message;
    private AbstractBookMap owner;

    /**
     * Creates a new status notifier.
     *
     * @param owner   the owner
     * @param message the message
     */
    StatusNotifier(AbstractBookMap owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    /**
     * Shows the message on the owner's host.
     */
    @Override
    public final void run()
    {
        Utils.showMessage(this.owner.host, this.message);
    }
}
