/*
 * Callback for stop activations, order status changes, executions and free-text messages from a
 * simulator.
 */
package velox.bookmap;

public interface SimulatorListener {
    void onStopActivated( Order2 order );
    void onOrderStatus( int instrument_id, OrderStatus status, int newDepth );
    void onExecution( int instrument_id, OrderManager instrument, NamedItem execution );
    void onMessage( String message );
}
