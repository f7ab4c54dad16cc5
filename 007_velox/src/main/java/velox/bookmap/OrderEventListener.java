/*
 * OrderManager passes its instrumentId here: onFill per trade, onCancel per quote.
 */
package velox.bookmap;

public interface OrderEventListener {
    void onFill(int orderId, double price, int qty);
    void onCancel(int orderId);
}
