/*
 * Callback for stop activations, order status changes and executions; StopOrderTracker reports
 * through it.
 */
package velox.bookmap;

public interface OrderListener2 {
    void onStopActivated( Order2 order );
    void onOrderStatus( int instrument_id, OrderStatus status, int newDepth );
    void onExecution( int instrument_id, OrderManager instrument, NamedItem execution );
}
