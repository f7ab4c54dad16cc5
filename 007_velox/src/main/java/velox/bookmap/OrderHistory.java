/*
 * Mutable record of an order's current price and side, its status flags, and an append-only list
 * of `HistoryEvent`s. The constructor always adds a `CREATED` event, so the list is never empty.
 * `recordUpdate` appends the old and new state as `UPDATED` events, then adopts the new values.
 * `amend` records an update and then a `MODIFIED` event.
 */
package velox.bookmap;

import java.util.ArrayList;

public final class OrderHistory {

    public boolean isBuy;
    public boolean isActive = true;
    public boolean isCancelled = false;
    public boolean isModified = false;
    public double price = Double.NaN;
    public int side = 1;
    public int queuePosition = -1;
    public ArrayList<HistoryEvent> history;

    public OrderHistory(int id, long timestamp, boolean isBuy, double price, int side) {
        this.history = new ArrayList<HistoryEvent>();
        this.isBuy = isBuy;
        this.price = price;
        this.side = side;
        this.history.add(new HistoryEvent(timestamp, OrderEventType.CREATED, price, side));
    }

    /**
     * Never fails on an empty list, since construction always records the creation event.
     */
    public final long lastTimestamp() {
        return this.history.get(this.history.size() - 1).timestamp;
    }

    /**
     * Amend order, update price or side.
     *
     * @param timestamp update timestamp
     * @param newPrice new price
     * @param newSide new side
     */
    public final void amend(long timestamp, double newPrice, int newSide) {
        // The `UPDATED` events come before the `MODIFIED` event, which therefore ends the list.
        recordUpdate(timestamp, newPrice, this.side);
        this.history.add(new HistoryEvent(timestamp, OrderEventType.MODIFIED, newPrice, newSide));
        this.isModified = true;
    }

    public final void recordUpdate(long timestamp, double newPrice, int newSide) {
        // Captures the state before the change, taken from the fields rather than from the
        // arguments.
        HistoryEvent newInfo = new HistoryEvent(timestamp, OrderEventType.UPDATED, this.price, this.side);
        // if last update has same parameters, do not record second one
        HistoryEvent last = this.history.get(this.history.size() - 1);
        // Skipped only when the last event has the same timestamp, type, price and size. The first
        // update after creation is always recorded because the last event is then `CREATED`. NaN
        // prices never compare equal, so they are never deduplicated.
        if (!(last.timestamp == newInfo.timestamp && last.type == newInfo.type
                && last.price == newInfo.price && last.size == newInfo.size)) {
            this.history.add(newInfo);
        }
        // The new state is always recorded, and only then do the fields change.
        this.history.add(new HistoryEvent(timestamp, OrderEventType.UPDATED, newPrice, newSide));
        this.price = newPrice;
        this.side = newSide;
    }
}
