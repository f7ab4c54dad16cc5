/*
 * Pairs an order with the volume queued ahead of it; SimulatedOrderBook lowers queuePosition as
 * trades and volume updates arrive.
 */
package velox.bookmap;

final class QueueEntry {
    Order2 order;
    int queuePosition;

    public QueueEntry(OrderBook2 simulator, Order2 order_, int queuePosition_) {
        this.order = order_;
        this.queuePosition = queuePosition_;
    }

    @Override
    public final String toString() {
        return "{" +
                "queuePosition=" + queuePosition +
                ", order=" + order +
                '}';
    }
}
