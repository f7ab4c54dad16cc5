/*
 * Callbacks for a regular book change and for a reset of those changes.
 */
package biz.norvomex.cme.md.handler.event;

public interface RegularBookChangedListener {
    void onRegularBookChanged(OrderBookChangedEventArgs arg);

    void onRegularBookChangesReset(OrderBookEventArgs arg);
}
