package biz.norvomex.cme.md.handler.event;

/**
 * The OnError response event, Event is thrown every time when internal State of MarketDataHandler is
 * failed.
 */
public interface ErrorListener
{
    /**
     * 
     * Error event handler. <br>
     * 
     * Handlers passes as event argument, which contains following information:<br>
     * 
     * {@link ErrorEventArgs#getReason()}<br>
     * 
     * {@link ErrorEventArgs#getException()}<br>
     * 
     * 
     * 
     * @param args errorEventArgs
     */
    public void onError(ErrorEventArgs args);
}
