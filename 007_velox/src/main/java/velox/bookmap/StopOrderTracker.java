/*
 * Reports tracked orders as filled when the last quote or trade on their instrument reaches them,
 * sending an execution and a FILLED status to an OrderListener2. onCancel compares each order's
 * limit with the last ask for buys and the last bid for sells. onFill first arms stop-limit orders
 * whose stop the last trade has reached. For other active orders, it fills on a trade through the
 * limit, or on trades at the limit once they use up the volume ahead held in ticks. Both handlers
 * walk every order under one lock, reading prices from each order's security.lastTick.
 */
package velox.bookmap;

import java.util.HashMap;

/**
 * Reports fills of resting orders from quote and trade updates.
 */
@Deprecated
public final class StopOrderTracker implements OrderEventListener {
    /**
     * Every tracked order, walked in full on each event and touched only while holding lock.
     */
    private final HashMap<Integer, Order2> ordersById = new HashMap<>();
    private final Object lock = new Object();
    private OrderListener2 listener;

    StopOrderTracker(OrderListener2 listener) {
        this.listener = listener;
    }

    /**
     * @param limitPrice the fill price
     */
    private void reportFill(Order2 order, double limitPrice) {
        // The fill price goes in weight and the order's size in index. Status is always FILLED
        // with size 0, so every report is a complete fill.
        NamedItem execution = new NamedItem(order.id);
        execution.weight = limitPrice;
        execution.index = order.size;
        listener.onExecution(order.id, order.security, execution);
        listener.onOrderStatus(order.id, OrderStatus.FILLED, 0);
    }

    @Override
    public final void onCancel(int instrument_id) {
        synchronized (lock) {
            for (Order2 order : this.ordersById.values()) {
                if (order.security.instrumentId == instrument_id) {
                    // A stop-limit order is skipped here until onFill arms it.
                    if (order.type == OrderType.STP_LMT && !order.stopTriggered) {
                        continue;
                    }
                    if (order.isActive()) {
                        // The 0.000001 tolerance absorbs float error, so a buy limited at 100.25
                        // still fills on an ask of 100.2500005.
                        boolean is_a = order.side == OrderSide.BUY
                                && order.security.lastTick.askPrice <= order.limitPrice + 0.000001;
                        boolean is_b = order.side == OrderSide.SELL
                                && order.security.lastTick.bidPrice >= order.limitPrice - 0.000001;
                        if (is_a || is_b) {
                            this.reportFill(order, order.limitPrice);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onFill(int instrument_id, double price, int amount) {
        synchronized (lock) {
            for (Order2 order : this.ordersById.values()) {
                if (order.security.instrumentId == instrument_id) {
                    if (order.type == OrderType.STP_LMT && !order.stopTriggered) {
                        // Example: a buy stop at 50 arms once the last trade is 50 or higher, and
                        // nothing here disarms it.
                        boolean was = order.isBuy() ?
                                order.stopPrice <= order.security.lastTick.price :
                                order.stopPrice >= order.security.lastTick.price;
                        order.stopTriggered = was;
                        if (order.stopTriggered) {
                            listener.onStopActivated(order);
                        }
                    } else {
                        if (!order.isActive()) continue;
                        // Only a trade beyond the limit by more than the tolerance fills at once;
                        // a trade at the limit goes to the queue logic below.
                        boolean is_a = order.side == OrderSide.BUY
                                && order.security.lastTick.price < order.limitPrice - 0.000001;
                        boolean is_b = order.side == OrderSide.SELL
                                && order.security.lastTick.price > order.limitPrice + 0.000001;
                        if (is_a || is_b) {
                            // A buy limited at 100 that sees a trade at 99.75 fills at 99.75, the
                            // better of the two prices.
                            double ou = order.isBuy() ?
                                    Math.min(order.limitPrice, order.security.lastTick.price) :
                                    Math.max(order.limitPrice, order.security.lastTick.price);
                            this.reportFill(order, ou);
                        } else {
                            // a trade at the limit price consumes the volume ahead of the order
                            if (Math.abs(order.security.lastTick.price - order.limitPrice) < 0.000001) {
                                order.ticks -= order.security.lastTick.tradeSize;
                                // The volume ahead can't exceed what the book shows: ticks of 30
                                // less a trade of 5 leaves 25, cut to 10 if only 10 rest at the
                                // limit.
                                int availableQty = order.security.sizeForPrice(order.isBuy(), order.limitPrice);
                                if (availableQty < order.ticks) {
                                    order.ticks = availableQty;
                                }
                                // Reaching exactly zero does not fill: with size resting, ticks of
                                // 3 less a trade of 3 leaves 0, and only a later trade of 1 drives
                                // it to -1 and fills.
                                if (order.ticks < 0) {
                                    reportFill(order, order.limitPrice);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
