/*
 * Callback for an update to the top of the regular book.
 */
package biz.norvomex.cme.md.handler.event;

public interface TopOfTheRegularBookUpdatedListener {
    void onTopOfTheRegularBookUpdated(TopOfTheOrderBookUpdatedEventArgs arg);
}
