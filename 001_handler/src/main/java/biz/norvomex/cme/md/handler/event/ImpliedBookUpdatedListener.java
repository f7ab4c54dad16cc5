package biz.norvomex.cme.md.handler.event;

/**
 * The OnOrderBookUpdated events indicates that context of order book has been changed, so order book is
 * ready to be exhausted.
 */
public interface ImpliedBookUpdatedListener
{
    /**
     * Implied book updated event handler.<br>
     * <b>Handlers passes as event argument, which contains following information:</b><br>
     * 1.{@link OrderBookUpdatedEventArgs#getBook()}<br>
     * 2.{@link OrderBookUpdatedEventArgs#getTradeDate()}<br>
     * 3.{@link OrderBookUpdatedEventArgs#getMessageSequenceNumber()} <br>
     * 4.{@link OrderBookUpdatedEventArgs#getSendingTime()} <br>
     * 5.{@link OrderBookUpdatedEventArgs#getReceiveTime()} <br>
     * 
     * @param args orderBookUpdatedEventArgs
     */
    public void onImpliedBookUpdated(OrderBookUpdatedEventArgs args);
}
