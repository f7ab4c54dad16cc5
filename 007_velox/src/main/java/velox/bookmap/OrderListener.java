/*
 * Callback contract for receiving a full list of order histories and individual updated orders.
 */
package velox.bookmap;

import java.util.ArrayList;

public interface OrderListener {
    void setOrderHistory(ArrayList<OrderHistory> allOrders);

    void orderUpdated(OrderHistory order);
}
