package biz.norvomex.cme.md.handler.event;

/**
 * The OnHandlerStateChangedListener response event, Event is thrown every time the state of
 * MarketDataHandler changes.
 */
public interface HandlerStateChangedListener
{
    /**
     * Handler state changed event handler. <br>
     * 
     * Handlers passes as event argument, which contains following information:<br>
     * 
     * {@link HandlerStateChangedEventArgs#getOldState()}<br>
     * 
     * {@link HandlerStateChangedEventArgs#getNewState()}<br>
     * 
     * 
     * 
     * @param args HandlerStateChangedEventArgs
     */
    public void onHandlerStateChanged(HandlerStateChangedEventArgs args);
}
