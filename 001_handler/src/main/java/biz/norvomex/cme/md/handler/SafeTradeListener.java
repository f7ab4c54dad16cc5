package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.TradeEventArgs;
import biz.norvomex.cme.md.handler.event.TradeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class of the trade listener which wraps user listener with try catch block.
 */
class SafeTradeListener implements TradeListener {

    private static final Logger logger = LoggerFactory.getLogger(SafeTradeListener.class);

    /**
     * Holds at most one user listener; setListener replaces it and clearListener drops it.
     */
    private TradeListener listener;

    /**
     * Sets listener.
     *
     * @param userListener the user listener
     */
    public final void setListener(TradeListener userListener) {
        listener = userListener;
    }

    /**
     * Clears listener - sets it to null.
     */
    public final void clearListener() {
        listener = null;
    }

    /**
     * On trade.
     *
     * @param args the args
     */
    @Override
    public void onTrade(TradeEventArgs args) {
        if (args == null) {
            // Null args are rejected even when no listener is set, so a bad event fails fast
            // either way.
            throw new NullPointerException("args == null");
        }
        if (listener != null) {
            try {
                // Only Exception is caught; an Error from user code still reaches the caller.
                listener.onTrade(args);
            } catch (Exception ex) {
                // Exceptions from user code are suppressed
                logger.error("Exception inside user TradeListener code", ex);
            }
        }
    }

}
