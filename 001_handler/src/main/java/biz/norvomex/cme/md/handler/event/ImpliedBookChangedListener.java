/*
 * Receives per-change events for an implied book and a notification that its changes were reset.
 */
package biz.norvomex.cme.md.handler.event;

public interface ImpliedBookChangedListener
{
    public void onImpliedBookChanged(OrderBookChangedEventArgs args);

    public void onImpliedBookChangesReset(OrderBookEventArgs args);
}
