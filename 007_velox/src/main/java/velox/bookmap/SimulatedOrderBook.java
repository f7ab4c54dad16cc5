package velox.bookmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import velox.common.Utils;

final class SimulatedOrderBook {
    final OrderBook2 simulator;

    /**
     * The keys are price levels in ticks, the values the market volume at that level.
     * Buy levels are ordered from the highest price down.
     */
    final TreeMap<Integer, Integer> buyVolumes, sellVolumes;
    /**
     * buyQueues runs highest price first and sellQueues lowest first, so firstKey is the best
     * level of each side.
     */
    private TreeMap<Integer, ArrayList<QueueEntry>> buyQueues, sellQueues;
    /**
     * buyStops runs lowest first and sellStops highest first, so the first entry is the stop a
     * price move reaches first.
     */
    private TreeMap<Integer, ArrayList<Order2>> buyStops, sellStops;

    /**
     * While <code>null</code>, no orders may have been placed.
     */
    Double tickSize;

    /**
     * Moves an order to a new limit price and fills it against
     * the opposite volume lying between the old and the new price.
     */
    void moveOrder(Order2 order, double newPosition) {
        int oldDepth = Utils.priceToTicks(order.limitPrice, order.security.tickValue);
        int newDepth = Utils.priceToTicks(newPosition, order.security.tickValue);

        // Must come before limitPrice changes, because removeOrder finds the queue key from the
        // current limit price.
        removeOrder(order);
        order.limitPrice = newPosition;
        addOrder(order, false);

        int i, j;
        // These are the opposite levels crossed by the move. A buy from 100 to 103 covers
        // [101,103]; a sell from 103 to 100 covers [100,102]. A move away from the other side
        // gives i > j and fills nothing.
        if (order.isBuy()) {
            i = oldDepth+1;
            j = newDepth;
        } else {
            i = newDepth;
            j = oldDepth-1;
        }
        TreeMap<Integer, Integer> tmr = order.isBuy() ? sellVolumes : buyVolumes;
        for (Map.Entry<Integer, Integer> e : tmr.entrySet()) {// levels within [i, j]
            int depth = e.getKey();
            if (i <= depth && depth <= j) {
                int volume = e.getValue();
                // Each level's fill is capped at the order's size as read at that level.
                int amount = Math.min(volume, order.size);
                if (amount > 0) {
                    simulator.onOrderHalfExecution(order, depth, amount);
                }
            }
        }
        if (order.size == 0) {
            simulator.onOrderFinish(order);
        }
    }

    /**
     * Re-files the stop under its new price, then rechecks the map holding it. For a buy,
     * triggerStops(false) scans buyStops, so a stop already reached fires at once.
     */
    void amendStop(Order2 order, double limitPrice) {
        removeStop(order);
        order.stopPrice = limitPrice;
        addStop(order);
        this.triggerStops( !order.isBuy() );
    }

    SimulatedOrderBook( OrderBook2 simulator_ ) {
        simulator = simulator_;
        this.buyQueues  = new TreeMap<Integer, ArrayList<QueueEntry>>(Collections.reverseOrder());
        this.sellQueues = new TreeMap<Integer, ArrayList<QueueEntry>>();
        this.buyStops   = new TreeMap<Integer, ArrayList<Order2>>();
        this.sellStops  = new TreeMap<Integer, ArrayList<Order2>>(Collections.reverseOrder());

        this.buyVolumes = new TreeMap<Integer, Integer>(Collections.reverseOrder());
        this.sellVolumes= new TreeMap<Integer, Integer>();
        this.tickSize = null;
    }

    public final void setVolume(boolean is_buy, int price, int amount) {
        {
            TreeMap<Integer, Integer> tr = is_buy ? buyVolumes : sellVolumes;
            if (amount == 0) {
                tr.remove(price);
            } else {
                tr.put(price, amount);
            }
        }

        // k flips the comparison so one loop serves both sides. A buy level at 100 drops sell
        // levels at 100 or below; a sell at 100 drops buy levels at 100 or above. A removed level
        // has crossed nothing.
        int k = is_buy ? 1 : -1;
        // drop the opposite levels this price has crossed
        TreeMap<Integer, Integer> opposite = is_buy ? sellVolumes : buyVolumes;
        while (amount != 0 && !opposite.isEmpty() && opposite.firstKey()*k <= price*k) {
            opposite.pollFirstEntry();
        }

        {
            TreeMap<Integer, ArrayList<QueueEntry>> tr = is_buy ? buyQueues : sellQueues;

            // A fresh empty list makes this a no-op when no orders rest at the price. Example:
            // queuePosition 50 with new volume 30 becomes 30.
            tr.getOrDefault(price, new ArrayList<>())
                    .forEach(e -> e.queuePosition = Math.min(e.queuePosition, amount));
            // the volume ahead of our orders cannot exceed what now rests at this level
        }
    }

    /**
     * true scans sellStops and false buyStops. Whole levels trigger together, from the first
     * level, until one is not yet reached.
     */
    private void triggerStops(boolean is_buy) {
        TreeMap<Integer, ArrayList<Order2>> tr = is_buy ? sellStops : buyStops;
        for (;;) {
            if (tr.isEmpty()) return;

            ArrayList<Order2> orders = tr.firstEntry().getValue();
            Order2 order = orders.get(0);

            if (simulator.checkStopTriggered(order)) {// stop price has been reached
                Logger2.debug("Simulator: unpacking stop orders at " + order.stopPrice);
                for (Order2 value : new ArrayList<>(orders)) {
                    value.stopTriggered = true;
                    this.addOrder(value, true);

                } // end iterating the stops at this price level
                // The triggered orders leave the stop map only through this level removal.
                tr.pollFirstEntry();
            } else break;// stop price has not been reached
        }
    }

    public final void addOrder(Order2 order, boolean needReport) {
        double limit = order.limitPrice;
        int key = Utils.priceToTicks(limit, order.security.tickValue);
        // market orders and triggered stops queue ahead of every price level
        if (order.type == OrderType.MKT
        || (order.type == OrderType.STP && order.stopTriggered)) {
            // MIN_VALUE+1 rather than MIN_VALUE means multiplying by -1 in consumeQueues gives
            // MAX_VALUE instead of overflowing. Both sentinels sort first in their queue maps.
            key = order.isBuy() ? Integer.MAX_VALUE : Integer.MIN_VALUE+1;
        }

        if (order.isBuy()) {
            this.buyQueues. putIfAbsent(key, new ArrayList<>());
            ArrayList<QueueEntry> queue = this.buyQueues.get(key);
            // The new entry starts behind all market volume already resting at its key.
            int prevVolume = this.buyVolumes.getOrDefault(key, 0);

            queue.add(new QueueEntry(simulator, order, prevVolume));
        } else {
            this.sellQueues.putIfAbsent(key, new ArrayList<>());
            ArrayList<QueueEntry> queue = this.sellQueues.get(key);
            int prevVolume = this.sellVolumes.getOrDefault(key, 0);

            queue.add(new QueueEntry(simulator, order, prevVolume));
        }

        simulator.listener.onOrderStatus(order.id, OrderStatus.WORKING, order.size);
        if (needReport) {
            simulator.onOrderStart(order);
        }
    }

    public final void addStop(Order2 order) {
        assert	order.type == OrderType.STP
            ||	order.type == OrderType.STP_LMT;
        int stop = Utils.priceToTicks(order.stopPrice, order.security.tickValue);

        if (order.isBuy()) {
            this.buyStops.putIfAbsent(stop, new ArrayList<>());
            this.buyStops.get(stop).add(order);
        } else {
            this.sellStops.putIfAbsent(stop, new ArrayList<>());
            this.sellStops.get(stop).add(order);
        }
        simulator.listener.onOrderStatus(order.id, OrderStatus.WORKING, order.size);
    }

    public final void removeOrder(Order2 order) {
        int value = Utils.priceToTicks(order.limitPrice, order.security.tickValue);
        // Market and STP orders are looked up under the same sentinel keys addOrder uses.
        if (order.type == OrderType.MKT
        || order.type == OrderType.STP) {
            value = order.isBuy() ? Integer.MAX_VALUE : Integer.MIN_VALUE+1;
        }

        TreeMap<Integer, ArrayList<QueueEntry>> tr = order.isBuy() ? this.buyQueues : this.sellQueues;

        ArrayList<QueueEntry> queue = tr.getOrDefault(value, new ArrayList<>());
        queue.removeIf(m -> m.order == order);

        // Removing an absent order changes nothing; an emptied level is dropped.
        if (queue.isEmpty()) tr.remove(value);
    }

    public final synchronized void removeStop(Order2 order) {
        int stop = Utils.priceToTicks(order.stopPrice, order.security.tickValue);
        TreeMap<Integer, ArrayList<Order2>> tr = order.isBuy() ? this.buyStops : this.sellStops;

        ArrayList<Order2> orders = tr.getOrDefault(stop, new ArrayList<>());
        orders.remove(order);

        // Removing an absent stop changes nothing; an emptied level is dropped.
        if (orders.isEmpty()) tr.remove(stop);
    }

    public final synchronized void onPriceUpdate(int volume, double newTicks) {
        // Stops are triggered first so they join the queues and can fill on this same update.
        this.triggerStops(true);
        this.triggerStops(false);
        this.consumeQueues(volume, newTicks, true);
        this.consumeQueues(volume, newTicks, false);
    }

    /**
     * Fills the queued orders of one side with the traded volume,
     * starting at the best level reached by the traded price.
     */
    private void consumeQueues(int volume, double price, boolean is_buy) {
        // With no tick size no fills are simulated.
        if (this.tickSize == null) {
            assert this.buyQueues.isEmpty() && this.sellQueues.isEmpty()
                    : "We should not have placed any orders";
            return;
        }

        TreeMap<Integer, ArrayList<QueueEntry>> queues = is_buy ? this.buyQueues : this.sellQueues;

        int k = is_buy ? 1 : -1;
        int level = Utils.priceToTicks(price, tickSize);
        // Buy queues are consumed while the traded level is at or below the best queue level; sell
        // queues while it is at or above.
        while (volume != 0 && !queues.isEmpty() && level*k <= queues.firstKey()*k) {
            volume = this.consumeQueue(volume, queues.firstEntry().getValue());
        }
    }

    /**
     * Reports fills to {@link #simulator} for the orders of one queue.
     *
     * @param volume the traded volume available for this queue
     * @return the remaining, unconsumed volume
     */
    private int consumeQueue(int volume, ArrayList<QueueEntry> queue) {
        if (queue.size() > 0) {
            // the volume resting ahead of our orders is consumed first
            QueueEntry first = queue.get(0);
            // Example: the first entry's position is 40 and 100 trades. Every position drops by 40
            // and 60 is left for our orders. With position 150, all 100 goes to the volume ahead.
            int amount = Math.min(first.queuePosition, volume);
            for (QueueEntry e : queue) {
                e.queuePosition -= amount;
            }
            volume -= amount;

            while (volume > 0 && !queue.isEmpty()) {
                QueueEntry max = queue.get(0);
                Order2 order = max.order;

                int fill = Math.min(order.size, volume);
                volume -= fill;

                int limit;
                // Limit orders fill at their limit. Other orders fill at the far end of the
                // opposite book, which must hold at least one level or lastKey throws
                // NoSuchElementException.
                if (order.type == OrderType.LMT || order.type == OrderType.STP_LMT) {
                    limit = Utils.priceToTicks(order.limitPrice, order.security.tickValue);
                } else {
                    limit = order.isBuy() ? this.sellVolumes.lastKey() : this.buyVolumes.lastKey();
                }
                simulator.onOrderHalfExecution(order, limit, fill);

                if (order.size == 0) {
                    simulator.onOrderFinish(order);
                }
            }// end while
        }
        return volume;
    }
}
