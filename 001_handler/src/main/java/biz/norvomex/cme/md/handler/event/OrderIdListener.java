/*
 * Callback that receives a window of order entries tied to one trade.
 */
package biz.norvomex.cme.md.handler.event;

public interface OrderIdListener {
    void onOrderIdsReceived(OrderIdEventArgs arg);
}
