/*
 * Tracks one instrument's own orders, fills and net position, and feeds its market data into
 * tradeStats as Tick events. submitOrder registers each new order and an OrderHistory in
 * orderIndex; a known id goes through refreshOrder and updateOrder instead. onExecution books
 * fills and moves netPosition and avgEntryPrice, and parks fills for unknown ids in pendingOrders
 * until their order arrives. Quote, trade and level methods update lastTick and the per-order
 * queue estimate in order.ticks, and computePosition sums everything up. History changes go to
 * eventListener, and syncLock guards ordersById writes, iteration and the book updates.
 */
package velox.bookmap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import velox.recorder.Tags;

public class OrderManager implements MapExtension {

    public final void setQuote(ChartFrame quote) {
        this.quote = quote;
        if (quote == null) {
            return;
        }
    }

    public PositionSummary positionSummary = null;
    protected boolean started = false;
    private boolean quotesReady = false;
    /**
     * Zero means unset; updateQuote stores the first quote's timestamp here for its readiness
     * check.
     */
    private long firstTickTime = 0;
    /**
     * Receives onCancel on each non-zero quote and onFill on each trade, with instrumentId passed
     * as the id.
     */
    OrderEventListener positionListener = null;
    Listener2 orderListener = null;
    StatusListener statusListener = null;
    public int buyCount = 0;
    public int sellCount = 0;
    public double tickSize = 1;
    public double avgEntryPrice = 0;
    /**
     * Signed: positive is net long and negative is net short. Only onExecution changes it.
     */
    private int netPosition = 0;
    public MapControl eventListener = null;
    public ChartToolBar orderType = null;
    public ChartFrame quote = null;
    TickData lastTick = new TickData();

    public int instrumentId = -1;
    public String accountId;
    private Object syncLock = new Object();
    public ProtocolIndex orderIndex = new ProtocolIndex();

    /**
     * Orders by order id.
     */
    public HashMap<Integer, Order2> ordersById = new HashMap<>();

    public PendingPosition pendingPosition = null;
    public HashMap<String, NamedItem> pendingOrders = new HashMap<>();
    /**
     * Static, so every instance shares it; each constructor reapplies the same settings.
     */
    public static final DecimalFormat priceFormat = new DecimalFormat();
    public BookMapController tradeStats = null;
    public String symbol;
    public String securityType;
    public String exchange;
    public String baseSymbol;
    public String currency;
    public double tickValue = Double.NaN;
    private final ValueSeries<Integer> bidDepth = new ValueSeries<>();
    private final ValueSeries<Integer> askDepth = new ValueSeries<>();

    public OrderManager(String symbol, int instrumentId, String exchange, String securityType, String accountId) {
        this.symbol = symbol;
        baseSymbol = symbol;
        this.instrumentId = instrumentId;
        this.securityType = securityType;
        this.exchange = exchange;
        // Example: IDEALPRO with "EUR.USD" gives baseSymbol "EUR", securityType "CASH" and
        // currency "USD". The STK test below reads the argument, not the field that may have just
        // changed.
        if (exchange.equals("IDEALPRO") && symbol.contains(".")) {
            String[] tmp = symbol.split("\\.");
            baseSymbol = tmp[0];
            this.securityType = "CASH";
            currency = tmp[1];
        }
        if (securityType.equals("STK")) {
            currency = "USD";
        }
        this.accountId = accountId;
        priceFormat.setMinimumFractionDigits(1);
        priceFormat.setMaximumFractionDigits(10);
        priceFormat.setGroupingUsed(false);
    }

    public final void resetStats() {
        // applyLevel, onTrade and the readiness step of updateQuote use tradeStats without a null
        // check, so this must run before them. applyOperation and loadLevels skip their tradeStats
        // work until it has run.
        this.tradeStats = new BookMapController(this.tickValue);
    }

    public final void submitOrder(Order2 order, long simulationTime) {
        Order2 old;
        // A known id is a re-send. Unless the stored order is FILLED, it is updated in place and
        // its history's active flag follows the stored state. A re-send of a FILLED order is
        // dropped, and nothing is inserted twice.
        if ((old = this.ordersById.get(order.id)) != null) {
            if (old.state != OrderStatus.FILLED) {
                this.refreshOrder(order, simulationTime);
                OrderHistory o;
                if ((o = this.orderIndex.getById(order.id)) != null) {
                    o.isActive = old.state != OrderStatus.INACTIVE;
                    if (this.eventListener != null) {
                        this.eventListener.orderUpdated(o);
                    }

                }
            }
            return;
        }
        synchronized (this.syncLock) {
            this.ordersById.put(order.id, order);
        }

        // Fills parked by onExecution before this order existed are moved onto it now. They do not
        // change netPosition or avgEntryPrice.
        for (Iterator<Map.Entry<String, NamedItem>> iterator = this.pendingOrders.entrySet().iterator(); iterator.hasNext();) {
            NamedItem entry = iterator.next().getValue();
            if (entry.order == order.id) {
                order.fills.add(entry);
                iterator.remove();
            }
        }
        // The initial queue estimate is the volume tradeStats shows at the order's price, or 0
        // when there is no tradeStats.
        order.ticks = this.sizeForPrice(order.isBuy(), order.effectivePrice());
        order.createdAt = NanoClock.currentNanos();
        String priceStr = priceFormat.format(order.effectivePrice());
        if (order.type == OrderType.MKT) {
            priceStr = "MKT";
        }
        Logger2.info("Order Submitted: id", order.id, this.accountId, order.side, order.size, "at", priceStr, "queue: ", order.ticks);
        OrderHistory o = new OrderHistory(order.id,
                simulationTime,
                order.isBuy(),
                order.effectivePrice(),
                order.size);
        // For non-STK instruments the history shows the queue ahead.
        if (!this.securityType.equals("STK")) {
            o.queuePosition = order.ticks;
        }

        // Replays the attached fills into the new history, reading weight as price and index as
        // quantity, as onExecution does.
        for (NamedItem w : order.fills) {
            o.amend(simulationTime, w.weight, w.index);
        }
        this.orderIndex.register(o, order.id);

        if (this.eventListener != null) {
            this.eventListener.orderUpdated(o);
        }

    }

    public final void markCancelled(Order2 order, long time) {
        OrderHistory o;
        // Only an active history is cancelled, so a repeated cancel adds no second CANCEL event.
        if ((o = this.orderIndex.getById(order.id)) != null && o.isActive) {
            o.history.add(new HistoryEvent(time, OrderEventType.CANCEL, o.price, o.side));
            o.isActive = false;
            o.isCancelled = true;
            if (this.eventListener != null) {
                this.eventListener.orderUpdated(o);
            }
        }
    }

    public final void markInactive(Order2 order) {
        OrderHistory o;
        if ((o = this.orderIndex.getById(order.id)) != null) {
            o.isActive = false;
            if (this.eventListener != null) {
                this.eventListener.orderUpdated(o);
            }
        }
    }

    public final void onExecution(int orderRef, NamedItem fill, long simulationTime) {
        Order2 o;
        // For an unknown order, the fill is parked under its key and the position figures stay
        // unchanged.
        if ((o = this.ordersById.get(orderRef)) == null) {
            Logger2.info("on_execution: order", orderRef, "not found");
            this.pendingOrders.put(fill.key, fill);
            return;
        }
        double fillPrice = fill.weight;
        int direction = o.isBuy() ? 1 : -1;
        int delta = direction * fill.index;
        // Example: long 2 at 100, then a buy of 3 at 110 gives (200 + 330) / 5 = 106. A sell of 7
        // at 105 then flips 5 to -2, so the average resets to 105. A partial close, such as
        // selling 2 from long 5, matches neither branch and keeps the average. From flat, signum 0
        // differs from the fill's sign, so the fill price becomes the average.
        if (Math.signum(this.netPosition) == Math.signum(delta)) {
            // add to existing position
            this.avgEntryPrice = (this.avgEntryPrice * this.netPosition + fillPrice * delta) / (this.netPosition + delta);
        } else if (Math.signum(this.netPosition) != Math.signum(this.netPosition + delta)) {
            // crossed the zero line
            this.avgEntryPrice = fillPrice;
        }
        this.netPosition += delta;
        // Going flat resets the average. This also clears the NaN that a zero-quantity fill while
        // flat produces above.
        if (this.netPosition == 0) {
            this.avgEntryPrice = 0;
        }
        o.fills.add(fill);
        OrderHistory x;
        if ((x = this.orderIndex.getById(o.id)) != null) {
            x.amend(simulationTime, fill.weight, fill.index);
            if (this.eventListener != null) {
                this.eventListener.orderUpdated(x);
            }
        }
    }

    /**
     * Changes size and the price the type uses, resets the queue estimate when the change counts
     * as a move, and records the update in history. The price test compares against limitPrice for
     * every type. Example: with tickValue 0.25 and limit 100, a new price of 100.25 differs by
     * 0.25 > 0.125, so the queue resets.
     */
    public final void updateOrder(Order2 order,
            long simulationTime,
            double newPrice,
            int newSize) {
        // A larger size or a price move beyond half a tickValue sends the order to the back of
        // the queue. While tickValue is NaN, only a size increase does.
        boolean isOwnOrder = newSize > order.size
                || Math.abs(newPrice - order.limitPrice) > 0.5 * this.tickValue;
        Logger2.info("Order updated. id", order.id, this.accountId, order.side, newSize, "at", newPrice);
        order.size = newSize;
        // An untriggered STP_LMT and an STP move their stop price. Every other type, including a
        // triggered STP_LMT, moves its limit price.
        if (order.type == OrderType.STP_LMT && !order.stopTriggered) {
            order.stopPrice = newPrice;
        } else if (order.type != OrderType.STP) {
            order.limitPrice = newPrice;
        } else {
            order.stopPrice = newPrice;
        }

        if (isOwnOrder) {
            // The queue restarts at the full volume now shown at the new price, with a fresh
            // creation time.
            order.ticks = this.sizeForPrice(order.isBuy(), newPrice);
            order.createdAt = NanoClock.currentNanos();
        }

        OrderHistory o;
        if ((o = this.orderIndex.getById(order.id)) != null) {
            o.recordUpdate(simulationTime, newPrice, newSize);
            // Unlike submitOrder, this sets the queue position for every security type.
            o.queuePosition = order.ticks;
            if (this.eventListener != null) {
                this.eventListener.orderUpdated(o);
            }
        }
    }

    /**
     * The id must already be in ordersById, or old is null and the call throws. Only type,
     * effective price and size come from the incoming order; the stored object stays in the map.
     */
    public void refreshOrder(Order2 order, long time) {
        Order2 old = this.ordersById.get(order.id);
        old.type = order.type;
        this.updateOrder(old, time, order.effectivePrice(), order.size);
    }

    /**
     * Sums every stored order. Open size of active orders goes into longQty or shortQty; all
     * fills, active or not, go into totalQty, netQty and P&L; parked fills add only to totalQty.
     * Example: tickSize 1, one buy filled 2 at 100, last trade 103: pnl = -200, netQty = 2,
     * totalPnl = 6.
     */
    public PositionSummary computePosition() {
        PositionSummary summary = new PositionSummary(this);
        double pnl = 0;
        synchronized (this.syncLock) {
            Iterator<Order2> iterator = this.ordersById.values().iterator();
            while (iterator.hasNext()) {
                Order2 order = iterator.next();
                int qty = order.size;
                if (!order.isActive()) {
                    qty = 0;
                }
                if (order.isBuy()) {
                    summary.longQty += qty;
                } else {
                    summary.shortQty += qty;
                }
                int direction = order.isBuy() ? 1 : -1;
                Iterator<NamedItem> iterator2 = order.fills.iterator();
                while (iterator2.hasNext()) {
                    NamedItem quote = iterator2.next();
                    summary.totalQty += quote.index;
                    summary.netQty += direction * quote.index;
                    pnl -= direction * quote.index * quote.weight;
                }
            }
        }
        for (NamedItem r : this.pendingOrders.values()) {
            summary.totalQty += r.index;
        }
        // Pending terms are divided by tickSize, so the final multiply leaves them unscaled while
        // fill and mark terms are scaled. This step is skipped while avgPrice is NaN.
        if (this.pendingPosition != null && !Double.isNaN(this.pendingPosition.avgPrice)) {
            summary.netQty += this.pendingPosition.qty;
            pnl = pnl - this.pendingPosition.qty * (this.pendingPosition.avgPrice / this.tickSize)
                    + this.pendingPosition.pnl / this.tickSize;
        }
        double markPrice = this.lastTick.price;
        summary.totalPnl = this.tickSize * (pnl + summary.netQty * markPrice);
        // formattedPnl gets avgEntryPrice run through formatValue, which shows "--" when netQty is
        // zero.
        summary.formattedPnl = this.formatValue(this.avgEntryPrice, summary.netQty);
        return summary;
    }

    public final String formatValue(double value, int netQty) {
        String ret;
        if (netQty == 0 || value == 0) {
            ret = "--";
        } else {
            // fewest decimals whose step is finer than the tick value
            int digits = 1;
            // Example: tickValue 0.25 stops at 1 digit, since 0.1 < 0.25, so 106.37 prints as
            // 106.4. tickValue 0.01 needs 3 digits, because 0.01 is not below itself. A NaN
            // tickValue never breaks the loop, which gives the 10-digit maximum.
            for (; digits < priceFormat.getMaximumFractionDigits();) {
                double step = Math.pow(0.1, digits);
                if (step < tickValue - 1e-11) {
                    break;
                } else {
                    ++digits;
                }
            }

            double factor = Math.pow(10d, digits);
            double d = Math.round(value * factor) / factor;
            ret = priceFormat.format(d);
        }
        return ret;
    }

    public void recordOrder(long time, int mpid, int operation, int side, double price, int quantity) {
        applyOperation(time, mpid, operation, side, price, quantity);
    }

    /**
     * Without tradeStats nothing happens, not even the volume update. Once started, only mpid 0
     * moves the quote. Operation 0 or 1 quotes the given price and size, and 2 re-quotes from
     * tradeStats.getLevel(side, 1), converted from ticks to price. Any other operation throws.
     */
    public final void applyOperation(long time, int mpid, int operation, int side, double price, int quantity) {
        if (this.tradeStats == null) {
            return;
        }
        if (this.started) {
            if (mpid == 0) {
                switch (operation) {
                    case 2: {
                        LevelOrder l;
                        if ((l = this.tradeStats.getLevel(side == Tags.BID, mpid + 1)) != null) {
                            this.updateQuote(time,
                                    side == Tags.BID,
                                    l.price * this.tradeStats.tickSize,
                                    l.quantity);
                        }
                        break;
                    }
                    case 0:
                        // fall through
                    case 1:
                        this.updateQuote(time,
                                side == Tags.BID,
                                price,
                                quantity);
                        break;
                    default:
                        throw new RuntimeException("not supported yet operation");
                }
            }
        }

        OrderBook2.addVolume(this.instrumentId, side == Tags.BID, this.tradeStats.priceToTick(price), quantity);
        // Tick fields serve as codes. bidQty is 2 for bid and 3 for ask, as in the level methods;
        // updateQuote uses 0 and 1, and onTrade uses 4. askQty carries the operation and
        // quoteCount the mpid.
        Tick event = new Tick();
        event.time = time;
        event.quoteCount = mpid;
        event.bidQty = side == Tags.BID ? 2 : 3;
        event.askQty = operation;
        event.price = this.tradeStats.priceToTick(price);
        event.tradeCount = quantity;
        this.tradeStats.enqueueEvent(event);
    }

    /**
     * A leading '1' means bid, the next character is skipped, and the levels are ';'-separated
     * "price quantity" pairs. Example: "1 100.5 3;100.25 0" gives two bid levels, and ticks counts
     * only the one with positive size. A pair without a space, or a bad number, throws before
     * tradeStats sees anything.
     */
    public final void loadLevels(long time, String text) {
        boolean isBid = text.charAt(0) == '1';
        synchronized (this.syncLock) {
            String[] tmp = text.substring(2).split(";");
            int ticks = 0;
            PriceQuantity[] tmpLevels = new PriceQuantity[tmp.length];
            for (int i = 0;
                    i < tmp.length; ++i) {
                String level = tmp[i];
                int sep = level.indexOf(32);
                double price = Double.parseDouble(level.substring(0, sep));
                int quantity = Integer.parseInt(level.substring(sep + 1));
                tmpLevels[i] = new PriceQuantity(price, quantity);
                if (quantity <= 0) {
                    continue;
                }
                ++ticks;
            }
            if (this.tradeStats != null) {
                Tick event = new Tick();
                event.time = time;
                event.bidQty = isBid ? 2 : 3;
                event.notes = new ArrayList<>(tmpLevels.length);
                for (int i = 0; i < tmpLevels.length; i++) {
                    LevelOrder levelOrder = new LevelOrder();
                    levelOrder.price = this.tradeStats.priceToTick(tmpLevels[i].price);
                    levelOrder.quantity = tmpLevels[i].size;
                    event.notes.add(levelOrder);
                }
                // The same event object goes to a snapshot task on the shared executor and into
                // the event queue. onLevel then gets the count of positive levels.
                BookMapController.executor.execute(new LevelSnapshotTask(this.tradeStats, time, event));
                this.tradeStats.enqueueEvent(event);
                this.tradeStats.onLevel(ticks);
            }
        }

    }

    /**
     * quantities must be at least as long as prices. Holding syncLock across the loop keeps the
     * batch whole, and the locks taken inside applyLevel re-enter the same monitor.
     */
    public final void applyLevels(long time, boolean isBid, int[] prices, int[] quantities) {
        synchronized (this.syncLock) {
            for (int i = 0; i < prices.length; ++i) {
                this.applyLevel(time, isBid, prices[i], quantities[i]);
            }

        }
    }

    /**
     * price is in ticks. Once started, the quote moves only for a level at or better than the
     * side's current best: for a bid, price ≥ best; for an ask, price ≤ best. Size 0 at the best
     * price re-quotes from tradeStats.getLevel(isBid, 1). With no best known, every level is
     * quoted directly. Example: with the best bid at 400, a bid of 401 × 5 quotes 401 × tickSize,
     * while 399 leaves the quote alone.
     */
    public final void applyLevel(long time, boolean isBid, int price, int quantity) {
        synchronized (this.syncLock) {
            if (this.started) {
                LevelOrder best;
                ArrayList<?> levels;
                if ((best = this.tradeStats.currentChunk == null ? null
                        : (levels = isBid ? this.tradeStats.currentChunk.askSide.bids : this.tradeStats.currentChunk.askSide.asks).isEmpty() ? null
                                : (LevelOrder) levels.get(0)) != null) {
                    if (isBid ? best.price <= price : best.price >= price) {
                        if (quantity == 0) {
                            LevelOrder l2;
                            if (best.price == price && (l2 = this.tradeStats.getLevel(isBid, 1)) != null) {
                                this.updateQuote(time,
                                        isBid,
                                        l2.price * this.tradeStats.tickSize,
                                        l2.quantity);
                            }
                        } else {
                            this.updateQuote(time, isBid, price * this.tradeStats.tickSize, quantity);
                        }
                    }
                } else {
                    this.updateQuote(time, isBid, price * this.tradeStats.tickSize, quantity);
                }
            }

            // Volume and the level event are recorded on every call, started or not.
            OrderBook2.addVolume(this.instrumentId, isBid, price, quantity);
            Tick event = new Tick();
            event.time = time;
            event.bidQty = isBid ? 2 : 3;
            event.askQty = 3;
            event.price = price;
            event.tradeCount = quantity;
            this.tradeStats.enqueueEvent(event);
        }
    }

    public final void applyLevelPrice(long time, boolean isBid, double price, int quantity) {
        synchronized (this.syncLock) {
            this.applyLevel(time, isBid, this.tradeStats.priceToTick(price), quantity);
        }
    }

    public static void noop() {
    }

    /**
     * A zero size is dropped before anything changes, including the timestamp.
     */
    public final void updateQuote(long time, boolean isBid, double price, int quantity) {
        if (quantity == 0) {
            return;
        }
        synchronized (this.syncLock) {
            this.lastTick.timestamp = time;
            if (isBid) {
                this.lastTick.bidPrice = price;
                this.lastTick.bidSize = quantity;
            } else {
                this.lastTick.askPrice = price;
                this.lastTick.askSize = quantity;
            }
            if (this.tradeStats != null && !Double.isNaN(price)) {
                Tick event = new Tick();
                event.time = time;
                event.bidQty = isBid ? 0 : 1;
                event.price = this.tradeStats.priceToTick(price);
                event.tradeCount = quantity;
                this.tradeStats.enqueueEvent(event);
            }

            if (this.positionListener != null) {
                this.positionListener.onCancel(this.instrumentId);
            }

            // Readiness is checked until it latches. Once at least 1,500,000,000 time units have
            // passed since the first quote, quotesReady becomes true when both bid and ask are
            // non-NaN. Their sum is NaN if either one is. The time offset is then set and
            // statusListener is told once.
            if (this.firstTickTime == 0) {
                this.firstTickTime = this.lastTick.timestamp;
            } else if (this.lastTick.timestamp - this.firstTickTime >= 1500000000L
                    && !this.quotesReady) {
                this.quotesReady = !Double.isNaN(this.lastTick.bidPrice + this.lastTick.askPrice);
                if (this.quotesReady) {
                    this.tradeStats.setTimeOffset(this.lastTick.timestamp);
                    if (this.statusListener != null) {
                        this.statusListener.onStatus(this.accountId);
                    }
                }
            }

        }
    }

    /**
     * Zero-size trades are ignored. The trade price becomes lastTick.price, which computePosition
     * uses as the mark. A Tick is enqueued with bidQty 4 and the execution id in quoteCount.
     */
    public void onTrade(long time, double price, int quantity, int executionId) {
        if (quantity == 0) {
            return;
        }
        this.lastTick.timestamp = time;
        this.lastTick.price = price;
        this.lastTick.tradeSize = quantity;

        Tick event = new Tick();
        event.time = time;
        event.bidQty = 4;
        event.price = this.tradeStats.priceToTick(price);
        event.tradeCount = quantity;
        event.quoteCount = executionId;
        this.tradeStats.enqueueEvent(event);
        // For non-STK instruments, each active order at the trade price (within a relative 1e-6)
        // with queue left shrinks that queue by the traded size. The result is floored at 0 and
        // capped by the volume now at that price. Example: queue 50, trade 20, volume 40 gives
        // min(40, 30) = 30.
        if (!this.securityType.equals("STK")) {
            synchronized (this.syncLock) {
                for (Order2 order : this.ordersById.values()) {
                    if (!order.isActive()) {
                        continue;
                    }
                    if (!(Math.abs(order.limitPrice - price) < price * 1.0E-6)) {
                        continue;
                    }
                    if (order.ticks <= 0) {
                        continue;
                    }
                    int newQueueLength = order.isBuy() ? this.sizeForPrice(true, price) : this.sizeForPrice(false, price);
                    order.ticks = Math.min(newQueueLength, Math.max(0, order.ticks - quantity));
                    OrderHistory o;
                    if ((o = this.orderIndex.getById(order.id)) != null) {
                        o.queuePosition = order.ticks;
                    }
                }
            }
        }

        if (this.positionListener != null) {
            this.positionListener.onFill(this.instrumentId, price, quantity);
        }
    }

    public <T> T cast(Class<T> clazz) {
        return null;
    }

    /**
     * Returns the volume at the price from tradeStats, or 0 when there is no tradeStats; callers
     * use it as the queue ahead of an order.
     */
    public final int sizeForPrice(boolean bid, double price) {
        if (this.tradeStats == null) {
            return 0;
        } else {
            return this.tradeStats.getVolumeAt(price);
        }
    }

    public final ValueSeries<Integer> depthFor(boolean bid) {
        if (bid) {
            return bidDepth;
        }
        return askDepth;
    }

}
