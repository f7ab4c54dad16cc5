/*
 * Callback for an update to the top of the consolidated book.
 */
package biz.norvomex.cme.md.handler.event;

public interface TopOfTheConsolidatedBookUpdatedListener {
    void onTopOfTheConsolidatedBookUpdated(TopOfTheOrderBookUpdatedEventArgs arg);
}
