package velox.bookmap;

/**
 * Unsubscribes the instrument's symbol and exchange through the feed's provider, off the caller's
 * thread.
 */
final class ChartUnsubscribeTask implements Runnable
{
    private RithmicBookFeed feed;
    private OrderManager instrument;

    ChartUnsubscribeTask(RithmicBookFeed feed, OrderManager instrument)
    {
        this.feed = feed;
        this.instrument = instrument;
    }

    @Override
    public final void run()
    {
        feed.provider.unsubscribe(instrument.baseSymbol, instrument.exchange);
    }
}
