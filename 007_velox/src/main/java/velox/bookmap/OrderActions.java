/*
 * Actions on an existing order, each taking the order as an Order2.
 */
package velox.bookmap;

public interface OrderActions {
    void cancelOrder(Order2 request);
    
    void convertToMarket(Order2 request);
}
