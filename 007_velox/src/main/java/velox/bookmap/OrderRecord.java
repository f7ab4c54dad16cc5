/*
 * One cancelled-orders table row: the order and its reported update time.
 */
package velox.bookmap;

final class OrderRecord {
    Order2 order;
    
    long time;
    
    OrderRecord(final CancelledOrdersTab owner, final Order2 order, final long time) {
        this.order = order;
        this.time = time;
    }
}
