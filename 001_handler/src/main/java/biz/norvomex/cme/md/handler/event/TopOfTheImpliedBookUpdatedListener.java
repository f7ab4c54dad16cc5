/*
 * Callback for an update to the top of the implied book.
 */
package biz.norvomex.cme.md.handler.event;

public interface TopOfTheImpliedBookUpdatedListener {
    void onTopOfTheImpliedBookUpdated(TopOfTheOrderBookUpdatedEventArgs arg);
}
