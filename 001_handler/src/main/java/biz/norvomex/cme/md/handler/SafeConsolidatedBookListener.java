package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.TopOfTheConsolidatedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.TopOfTheOrderBookUpdatedEventArgs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class of the consolidated listener which wraps user listener with try catch block.
 */
class SafeConsolidatedBookListener implements TopOfTheConsolidatedBookUpdatedListener {

    /**
     * Exceptions thrown by the wrapped listener are logged here rather than passed back to the
     * caller.
     */
    private static final Logger logger = LoggerFactory.getLogger(SafeConsolidatedBookListener.class);

    /**
     * Holds at most one user listener; setListener replaces it and clearListener drops it.
     */
    private TopOfTheConsolidatedBookUpdatedListener listener;

    /**
     * Sets listener.
     *
     * @param userListener the user listener
     */
    public final void setListener(TopOfTheConsolidatedBookUpdatedListener userListener) {
        listener = userListener;
    }

    /**
     * Clears listener - sets it to null.
     */
    public final void clearListener() {
        listener = null;
    }

    /**
     * Called on consolidated book event.
     *
     * @param args the args
     */
    @Override
    public void onTopOfTheConsolidatedBookUpdated(TopOfTheOrderBookUpdatedEventArgs args) {
        if (args == null) {
            // Null args are rejected even when no listener is set, so a bad event fails fast
            // either way.
            throw new NullPointerException("args == null");
        }
        if (listener != null) {
            try {
                // Only Exception is caught; an Error from user code still reaches the caller.
                listener.onTopOfTheConsolidatedBookUpdated(args);
            } catch (Exception ex) {
                // Exceptions from user code are suppressed
                logger.error("Exception inside user ConsolidatedBookUpdatedListener code", ex);
            }
        }
    }

}
