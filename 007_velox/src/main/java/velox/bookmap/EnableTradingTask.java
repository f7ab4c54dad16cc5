package velox.bookmap;

import velox.ib.Book_Trader_CQG;

/**
 * Enables trading on the CQG trader.
 */
public final class EnableTradingTask implements Runnable
{
    private Book_Trader_CQG trader;

    /**
     * Creates a new enable trading task.
     *
     * @param trader the trader
     */
    public EnableTradingTask(Book_Trader_CQG trader)
    {
        this.trader = trader;
    }

    /*
     * Marks the trader's window connected, which enables adding instruments.
     *
     * @see Runnable#run()
     */
    @Override
    public final void run()
    {
        this.trader.host.setConnected(true);
    }
}
