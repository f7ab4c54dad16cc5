package velox.bookmap;

/**
 * One entry of an order's history: when, what, and the price and size it left the order at.
 */
public final class HistoryEvent {
    public final long timestamp;
    public final OrderEventType type;
    public final double price;
    public final int size;

    public HistoryEvent(long timestamp, OrderEventType type, double price, int size) {
        this.timestamp = timestamp;
        this.type = type;
        this.price = price;
        this.size = size;
    }
}
