/*
 * Unsubscribes one instrument's symbol through the provider's connection; IqFeedProvider runs it
 * on its own thread.
 */
package velox.bookmap;

final class IqFeedUnsubscribeTask implements Runnable
{
    private OrderManager instrument;
    private IqFeedProvider owner;

    IqFeedUnsubscribeTask(IqFeedProvider connection, OrderManager instrument)
    {
        owner = connection;
        this.instrument = instrument;
    }

    @Override
    public final void run()
    {
        // Reads the connection when the task runs, not when it is created.
        owner.connection.unsubscribeSymbol(instrument.accountId);
    }
}
