package velox.bookmap;

import velox.ib.Book_Trader_CQG;

/**
 * Disables trading on the CQG trader.
 */
public final class DisableTradingTask implements Runnable
{
    private Book_Trader_CQG trader;

    /**
     * Creates a new disable trading task.
     *
     * @param trader the trader
     */
    public DisableTradingTask(Book_Trader_CQG trader)
    {
        this.trader = trader;
    }

    /*
     * Marks the trader's window disconnected, which disables adding instruments.
     *
     * @see Runnable#run()
     */
    @Override
    public final void run()
    {
        this.trader.host.setConnected(false);
    }
}
