/*
 * Single callback that carries an updated regular order book.
 */
package biz.norvomex.cme.md.handler.event;

public interface RegularBookUpdatedListener {
    void onRegularBookUpdated(OrderBookUpdatedEventArgs arg);
}
