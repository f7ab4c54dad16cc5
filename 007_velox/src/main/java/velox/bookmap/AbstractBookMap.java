/*
 * Base application model that owns the instruments, turns user order actions into simulated depth
 * or routed orders, keeps chart windows and their scroll sync in step, and writes recorded feed
 * data. Instruments sit in a concurrent map keyed by numeric ids from a name index, and symbol
 * lookups in getInstrument, removeInstrument, moveOrder and resizeOrder run under the shared lock.
 * Mouse clicks reach handleMouseClick through a bus subscription made in the constructor; it picks
 * side, prices and a position check, then calls placeOrder, and order status and executions come
 * back through onOrderStatus and onExecution. Chart windows are built and disposed on the Swing
 * event thread. recordInstrument opens the recorder lazily, and the other record methods return
 * early until recording is on and a recorder exists.
 */
package velox.bookmap;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import velox.common.Utils;
import velox.common.Utils.OrderClickEvent;
import velox.config.beans.ChartSettings;
import velox.config.beans.JsColumnSettings;
import velox.config.beans.Location;
import velox.config.beans.Size;
import velox.ib.OrderClickHandler;
import velox.ib.Book_Trader_Ninja;
import velox.js.beans.Contract;
import velox.opengl.painter.data.Note;
import velox.recorder.DataRecorder;
import velox.recorder.DataRecorderConfiguration;
import velox.recorder.IRecorder;
import velox.recorder.InstrumentDefinition;
import velox.recorder.LicenseException;
import velox.recorder.Tags;

public abstract class AbstractBookMap implements AppModel, MemoryReducer, TimeSource, SimulatorListener, Listener2, StatusListener, Refreshable2 {

    /**
     * Instruments keyed by the numeric id that instrumentIds assigns to each symbol. getInstrument
     * resolves the symbol to an id before reading this map, so removeInstrument drops the entry
     * here and the id in the index together under the lock.
     */
    public final ConcurrentHashMap<Integer, OrderManager> instruments = new ConcurrentHashMap<>();
    public final SymbolIndex instrumentIds = new SymbolIndex();
    public final SymbolIndex orderIds = new SymbolIndex(); // one id sequence for the orders of all instruments
    /**
     * Per-symbol cache of price labels keyed by tick index; getLabel fills it on a miss, and
     * nothing in this class removes entries.
     */
    private final HashMap<String, HashMap<Integer, String>> labelCache = new HashMap<>();
    /**
     * Router that takes submitted, updated and cancelled orders by id; isOrderActive answers from
     * its contents.
     */
    private OrderBook2 orderRouter;
    public BookMapFrame host;
    /**
     * Monitor that guards instrument lookups and order changes. Java monitors are reentrant, so a
     * method holding it, such as refreshWindows or getNotes, can still call getInstrument, which
     * takes it again.
     */
    public final Object lock = new Object();
    public BrokerType feed = null;
    public JsNotesManager contractLoader;
    /**
     * Created by the first recordInstrument call while recording is on, and reset to null by
     * closeRecorder; the record methods copy it into a local before the null check so one call
     * keeps using a single instance.
     */
    IRecorder recorder;
    public CallbackRegistry view;
    private EventBus scheduler = EventBusHolder.getBus();
    /**
     * Bus subscriptions made in the constructor; fini unsubscribes each one.
     */
    private List<Subscription2> subscriptions = new ArrayList<Subscription2>();

    public abstract boolean accepts(double price);

    /**
     * Builds the order router around this model, starts memory monitoring with this as the
     * reducer, registers with the app config and subscribes the order click handler so that clicks
     * reach handleMouseClick.
     */
    public AbstractBookMap() {
        this.orderRouter = new OrderBook2(this);
        MemoryMonitor.start(this);
        AppConfig.register(this);
        Subscription2 subscr = scheduler.subscribe(new OrderClickHandler(this), false);
        subscriptions.add(subscr);
    }

    @Override
    public final CallbackRegistry getView() {
        return view;
    }

    @Override
    public void startLoader(boolean shouldStart) {
        // A loader may only already exist once the static initialization flag is set.
        assert contractLoader == null || Book_Trader_Ninja.initialized;
        // The notes loader is created and started only once, and only when isFeedReady is true;
        // later calls do nothing while it exists.
        if (isFeedReady()) {
            if (contractLoader == null) {
                contractLoader = new JsNotesManager(BookMapFrame.getPlatformName(), feed, this);
                contractLoader.start();
            }
        }
    }

    public boolean isLive() {
        return false;
    }

    @Override
    public final void stopRecording() {
        BuildInfo.ninjaRecording = false;
        closeRecorder();
    }

    @Override
    public void finalize() {
        closeRecorder();
        try {
            super.finalize();
        } catch (Throwable ex) {
        }
    }

    /**
     * With ninjaLicensed set, no order is built: the stop price, or the limit price when the stop
     * is NaN, is rounded to ticks and added to the instrument's depth on the chosen side.
     * Otherwise the order type follows from which prices are NaN and the order goes to the router
     * under a fresh id from the shared order id sequence.
     */
    public void placeOrder(String symbol, boolean isBuy, double limitPrice, double stopPrice, int quantity, TimeInForce tif) {
        OrderManager instrument = getInstrument(symbol);
        if (BuildInfo.ninjaLicensed) {
            if (instrument != null) {
                double price = Double.isNaN(stopPrice) ? limitPrice : stopPrice; // stop price if given, else limit price
                // Adding 0.5 before the int cast rounds to the nearest tick for positive prices:
                // 100.25 with a tick of 0.25 gives 401.5, truncated to 401.
                price = 0.5 + price / instrument.tickValue;
                int priceInTicks = (int) price;
                instrument.depthFor(isBuy).add(priceInTicks);
            }
        } else {
            // Both prices NaN gives MKT, only a stop gives STP, only a limit gives LMT, and both
            // given gives STP_LMT.
            OrderType type;
            if (Double.isNaN(limitPrice)) {
                if (Double.isNaN(stopPrice)) {
                    type = OrderType.MKT;
                } else {
                    type = OrderType.STP;
                }
            } else if (Double.isNaN(stopPrice)) {
                type = OrderType.LMT;
            } else {
                type = OrderType.STP_LMT;
            }
            // The instrument may be null here when the symbol is unknown; it is passed to the
            // order unchanged.
            Order2 order = new Order2(orderIds.assignNumericId(), instrument, isBuy, type, limitPrice, stopPrice, quantity);
            order.timeInForce = tif;

            orderRouter.submitOrder(order.id, order);
        }
    }

    /**
     * Only acts when ninjaLicensed is set: the size is divided by the tick value and rounded the
     * same way as in placeOrder, and the result replaces the depth value on the chosen side
     * instead of adding to it.
     */
    public final void adjustPosition(String symbol, boolean isBid, double size) {
        OrderManager instrument = getInstrument(symbol);
        if (BuildInfo.ninjaLicensed) {
            if (instrument != null) {
                double price = 0.5 + size / instrument.tickValue;
                int priceInTicks = (int) price;
                instrument.depthFor(isBid).set(priceInTicks);
            }
        }
    }

    /**
     * The symbol is not used; the router finds the order by id alone.
     */
    public void cancelOrder(String symbol, int orderId) {
        orderRouter.cancelOrder2(orderId);
    }

    protected void onOpened(String symbol) {
    }

    @Override
    public void onTick(long t) {
    }

    @Override
    public final void repaintAll() {
        // Each symbol in the index is looked up again, so instruments without a chart panel are
        // skipped, and a failure while repainting one instrument is logged without stopping the
        // rest.
        for (String symbol : instrumentIds.names()) {
            OrderManager instrument = getInstrument(symbol);
            if (instrument == null || instrument.eventListener == null) {
                continue;
            }
            try {
                instrument.quote.toolbar.statusPanel.panel.repaint();
                instrument.quote.toolbar.statusPanel.bookRow.refreshColor();
                instrument.quote.toolbar.statusPanel.volumeRow.refreshColor();
                instrument.eventListener.invalidateLayout();
            } catch (Exception ex) {
                Logger2.info("cannot repaint " + instrument.instrumentId, ex);
            }
        }
    }

    public final void runInThread(final String symbol) {
        new Thread(new StatusNotifier(this, symbol)).start();
    }

    @Override
    public final OrderManager getInstrument(String symbol) {
        synchronized (lock) {
            Integer id = instrumentIds.findId(symbol);
            return id == null ? null : instruments.get(id);
        }
    }

    /**
     * Runs entirely under the lock: drops the map entry and the index id, tells the host, detaches
     * the chart frame before disposing it on the event thread, and gives back the memory usage
     * recorded for every stored chunk of the instrument's trade stats.
     */
    public final void removeInstrument(String symbol) {
        synchronized (lock) {
            Integer id = instrumentIds.findId(symbol);
            if (id != null) {
                OrderManager instr = instruments.remove(id);
                instrumentIds.unsubscribe(id);

                host.removeInstrument(symbol);
                if (instr != null) {
                    // The frame is captured before setQuote(null) so the queued dispose still has
                    // a reference to it.
                    final ChartFrame chartFrame = instr.quote;

                    instr.setQuote(null);

                    if (chartFrame != null) {

                        try {
                            SwingUtilities.invokeLater(() -> chartFrame.dispose());
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                        }
                    }
                    BookMapController stats = instr.tradeStats;
                    if (stats != null) {
                        // The chunk list is walked under the stats lock so reduce cannot remove
                        // chunks at the same time.
                        synchronized (stats.lock) {
                            for (TimeSlice tp : stats.chunks) {
                                MemoryMonitor.releaseUsage(tp.state.timestamp);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void closeBookMap(final String symbol) {
        SwingUtilities.invokeLater(() -> {
            Integer id;
            synchronized (lock) {
                if ((id = instrumentIds.findId(symbol)) != null) {
                    OrderManager instrument = getInstrument(symbol);
                    if (instrument != null) {

                        ChartFrame chartFrame = instrument.quote;

                        if (chartFrame != null) {
                            chartFrame.dispose();
                        }

                        instrument.setQuote(null);
                    }
                }
            }
        });
    }

    @Override
    public final void showBookMap2(final String symbol) {
        // Two checks come before any window work: the instrument must exist, and it must have a
        // bid, an ask and a tick value.
        final OrderManager instrument = getInstrument(symbol);
        if (instrument == null) {
            Logger2.warn("showBookMap(): instr " + symbol + " not found");
            return;
        }

        synchronized (lock) {
            // A NaN on either side makes the sum NaN, so a single missing bid or ask is enough to
            // refuse the chart.
            boolean isReady = !Double.isNaN(instrument.lastTick.bidPrice + instrument.lastTick.askPrice) && !Double.isNaN(instrument.tickValue);
            if (!isReady) {
                Logger2.warn(symbol, "Is not ready yet. Wait data arrives.");
                return;
            }
        }
        SwingUtilities.invokeLater(() -> {
            // The frame check happens on the event thread, so a close queued earlier by
            // closeBookMap has already cleared or disposed the old frame by now.
            if (instrument.quote == null || !instrument.quote.isDisplayable()) {
                ChartSettings chartSettings = AppSettings2.getInstance().getChartSettings(symbol);
                Location loc = chartSettings.getLocation();
                Size size = chartSettings.getSize();

                // Saved location and size are replaced by defaults together when the location is
                // not valid for that size.
                if (!loc.isValid(size)) {
                    loc.loadDefaultSettings();
                    size.loadDefaultSettings();
                }

                ChartFrame frame = new ChartFrame(AbstractBookMap.this, symbol, AbstractBookMap.this, instrument, host, chartSettings);
                frame.setSize(size.getWidth(), size.getHeight());
                frame.setLocation(loc.getX(), loc.getY());

                if (chartSettings.isMaximized()) {
                    // Maximizing is ORed into the current extended state so other state bits stay
                    // set.
                    frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
                }

                frame.setVisible(true);

                onOpened(symbol);
            } else {
                instrument.quote.toFront();
                instrument.quote.setState(Frame.NORMAL);
                Logger2.warn("symbol", symbol, " already opened");
            }
        });
    }

    @Override
    public final void refreshWindows() {
        // For each instrument with a displayable chart, the close and the reopen are both queued
        // on the event thread in that order, so the old frame is disposed and the quote cleared
        // before the reopen builds a new frame from the saved settings.
        synchronized (lock) {
            for (final OrderManager instr : instruments.values()) {
                if (instr.quote != null && instr.quote.isDisplayable()) {
                    closeBookMap(instr.accountId);
                    showBookMap2(instr.accountId);
                }
            }
        }
    }

    @Override
    public final void setMasterSymbol(final String symbol, long prev, long tick) {
        boolean master_state = false;
        for (final OrderManager instr : instruments.values()) {
            if (instr.accountId.equals(symbol)) {
                final BookmapPanel panel = (BookmapPanel) instr.eventListener;
                if (panel.dragMode == ChartSyncMode.FOLLOWER) {
                    panel.reset();
                }
                panel.dragMode = ChartSyncMode.MASTER;
                panel.appContext.toolbar.setSyncMode(panel.dragMode);
                master_state = instr.orderType.dragButton.isSelected();
            } else if (instr.eventListener != null) {
                ((BookmapPanel) instr.eventListener).becomeFollower();
            }
        }
        propagateTicks(symbol, prev, tick);
        syncFollowers(master_state);
    }

    @Override
    public final void disableFollowers() {
        for (final OrderManager instr : instruments.values()) {
            if (instr.eventListener != null) {
                ((BookmapPanel) instr.eventListener).becomeFree();
            }
        }
    }

    /**
     * Applies the master's view range to every follower panel; the master itself and instruments
     * without a panel are skipped.
     */
    @Override
    public final void propagateTicks(String masterName, long prev, long tick) {
        for (final OrderManager instr : instruments.values()) {
            if (instr.accountId.equals(masterName)) {
                continue;
            }
            if (instr.eventListener != null && ((BookmapPanel) instr.eventListener).isFollower()) {
                instr.eventListener.setViewRange(prev, tick);
            }
        }
    }

    @Override
    public final void syncFollowers(boolean master_state) {
        for (final OrderManager instr : instruments.values()) {
            if (instr.eventListener != null) {
                if (((BookmapPanel) instr.eventListener).isFollower()) {
                    if (((BookmapPanel) instr.eventListener).isAutoScrollOn() != master_state) {
                        instr.orderType.dragButton.doClick();
                        ((BookmapPanel) instr.eventListener).becomeFollower();
                    }
                }
            }
        }
    }

    @Override
    public final MapControl getMaster() {
        for (final OrderManager instr : instruments.values()) {
            if (instr.eventListener != null) {
                if (((BookmapPanel) instr.eventListener).isMaster()) {
                    return instr.eventListener;
                }
            }
        }
        return null;
    }

    @Override
    public final void reduce() {
        Logger2.info("reducing memory");
        for (final OrderManager instr : instruments.values()) {
            BookMapController stats = instr.tradeStats;
            if (stats != null) {
                synchronized (stats.lock) {
                    // drop the oldest fifth of the chunks
                    int cnt = stats.chunks.size();
                    // cnt is read before the loop, so removing from the front does not shrink the
                    // bound: 23 chunks gives 4 removals, and fewer than 5 chunks gives none.
                    for (int i = 0; i < cnt / 5; i++) {
                        TimeSlice chunk = stats.chunks.remove(0);
                        MemoryMonitor.releaseUsage(chunk.state.timestamp);
                    }
                }
            }
        }
        System.gc();
    }

    @Override
    public final boolean isSimulating() {
        // Reports the ninjaLicensed flag, the same flag that makes placeOrder and adjustPosition
        // write simulated depth.
        return BuildInfo.ninjaLicensed;
    }

    @Override
    public final boolean isRealTime() {
        // Only replay instances report false.
        return ((this instanceof FeedReplay) == false);
    }

    /**
     * Null instruments are ignored, so cancelAll with an unknown symbol does nothing; otherwise
     * each active order is sent to the router for cancellation under the lock.
     */
    private void cancelAllOrders(OrderManager instrument) {
        if (instrument == null) {
            return;
        }
        synchronized (lock) {
            for (Order2 order : instrument.ordersById.values()) {
                if (order.isActive()) {
                    Logger2.info("canceling order ", order.id);
                    orderRouter.cancelOrder2(order.id);
                }
            }
        }
    }

    public final void attach(OrderManager instrument) {
        // Order and status callbacks from this instrument are delivered to this model.
        instrument.orderListener = this;
        instrument.statusListener = this;
    }

    @Override
    public void setFrame(JFrame tlf) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getFeedPrefix() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void subscribe(String symbol, String exchange, String type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void onConnect() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void unsubscribe(String symbol) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setHost(final BookMapFrame host) {
        this.host = host;
    }

    @Override
    public void connect() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void reconnect() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onDisconnect() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public long currentTime2() {
        // Nanosecond clock, the same one now() and the record methods use.
        return NanoClock.currentNanos();
    }

    @Override
    public void cancelAll(String symbol) {
        cancelAllOrders(getInstrument(symbol));
    }

    @Override
    public void flatten(String symbol) {
        final OrderManager instrument = getInstrument(symbol);
        if (instrument != null) {
            cancelAllOrders(instrument);
            synchronized (lock) {
                int qty = instrument.computePosition().netQty;
                if (qty == 0) {
                    Logger2.info("zero position of ", instrument.instrumentId);
                    return;
                }
                final Order2 bo2 = new Order2(orderIds.assignNumericId(), instrument, qty <= 0, OrderType.MKT, Double.NaN, Double.NaN, Math.abs(qty));
                orderRouter.submitOrder(bo2.id, bo2);
            }
        }
    }

    @Override
    public void moveOrder(String instrumentId, int orderId, final double doubleValue) {
        Logger2.warn("gui_move_order symbol=", instrumentId, " orderId=", orderId, " price=", doubleValue);
        if (!BuildInfo.ninjaLicensed) {
            synchronized (lock) {
                Integer id = instrumentIds.findId(instrumentId);
                OrderManager instrument;
                Order2 order = (instrument = id == null ? null : instruments.get(id)) == null ? null : instrument.ordersById.get(orderId);
                if (order == null) {
                    Logger2.warn("simulator: can't move order - order not found");
                    return;
                }
                orderRouter.updateOrder2(order.id, doubleValue, order.size);
            }
        }
    }

    @Override
    public final void resizeOrders(String symbol, final int[] ids, int integer) {
        Logger2.warn("gui_change_order_size symbol:", symbol,
                " orderIds:", Arrays.toString(ids),
                " newSize=", integer);
        OrderManager instrument = getInstrument(symbol);
        if (instrument == null) {
            Logger2.error("instrument for gui_change_order_size not found, symbol=", symbol);
            return;
        }
        Order2[] orders = Arrays.stream(ids).mapToObj(id -> instrument.ordersById.get(id)).sorted((o1, o2) -> Long.compare(o2.createdAt, o1.createdAt)).toArray(l -> new Order2[l]);
        int difference = integer - Arrays.stream(orders).mapToInt(o -> o.size).sum();

        int i = 0;
        while (i < orders.length && difference != 0) {
            Order2 order = orders[i];
            int id = order.id;
            int spaceLeft = order.size;
            // When the remaining difference leaves this order with at least one contract, it is
            // resized and the loop ends; otherwise the whole order is cancelled and its size
            // counted against the difference.
            if (difference > -spaceLeft) {
                Logger2.warn("   modify orderId: ", id, " size: ", spaceLeft, "->", spaceLeft + difference);
                resizeOrder(symbol, id, spaceLeft + difference);
                difference = 0;
            } else {
                Logger2.warn("   cancel orderId: ", id);
                cancelOrder(symbol, id);
                difference += spaceLeft;
            }
            i++;
        }
    }

    public void resizeOrder(String instrumentId, int orderId, int integer) {
        // Counterpart of moveOrder: keeps the order's effective price and changes only its size,
        // and only when ninjaLicensed is off.
        if (!BuildInfo.ninjaLicensed) {
            synchronized (lock) {
                Integer id = instrumentIds.findId(instrumentId);
                OrderManager instrument;
                Order2 order = (instrument = id == null ? null : instruments.get(id)) == null ? null : instrument.ordersById.get(orderId);
                if (order == null) {
                    Logger2.warn("simulator: can't move order - order not found");
                    return;
                }
                orderRouter.updateOrder2(order.id, order.effectivePrice(), integer);
            }
        }
    }

    @Override
    public final void closeAllWindows() {
        // Saved chart settings are reset before every open chart frame gets a layout restore task
        // on the event thread.
        AppSettings2.getInstance().resetChartSettings();
        for (final OrderManager instr : instruments.values()) {
            final ChartFrame frame = instr.quote;
            if (frame != null) {
                SwingUtilities.invokeLater(new LayoutRestorer(frame));
            }
        }
    }

    @Override
    public final void setPaused(boolean paused) {
        host.setRecording(true);
    }

    @Override
    public void fini() {
        // Each bus subscription taken in the constructor is released here.
        for (Subscription2 subscription : subscriptions) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void exitApplication() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void reportError(String err, Exception ex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public long currentTime3() {
        // Wall clock in milliseconds, unlike currentTime2 which returns nanoseconds.
        return System.currentTimeMillis();
    }

    @Override
    public final void onStopActivated(Order2 order) {
        // A triggered stop is resubmitted to its own instrument with the current time.
        order.security.submitOrder(order, now());
    }

    @Override
    public final void onOrderStatus(int id, OrderStatus status, int filled) {
        // Order ids come from one sequence shared by all instruments, so the first instrument that
        // holds the id owns the order.
        Logger2.info(">>orderStatus", id, status);
        OrderManager instrument = null;
        Order2 order = null;
        for (final OrderManager instr : instruments.values()) {
            if ((order = instr.ordersById.get(id)) != null) {
                instrument = instr;
                break;
            }
        }
        if (instrument != null) {
            order.state = status;
            // size is overwritten with the filled count passed in, so the log lines below report
            // that count.
            order.size = filled;
            final long time = now();
            // FILLED marks the order inactive, CANCELLED marks it cancelled at the current time,
            // WORKING refreshes it, and any other status is only logged.
            if (OrderStatus.FILLED == order.state) {
                instrument.markInactive(order);

                Logger2.info("Order Filled. id:", id, instrument.symbol,
                        order.limitPrice,
                        order.size, "at", OrderManager.priceFormat.format(order.effectivePrice()));
            } else if (order.state == OrderStatus.CANCELLED) {
                instrument.markCancelled(order, time);
                Logger2.info("Order Cancelled. id:", id, instrument.symbol,
                        order.limitPrice,
                        order.size, "at", OrderManager.priceFormat.format(order.effectivePrice()));
            } else if (order.state == OrderStatus.WORKING) {
                instrument.refreshOrder(order, time);
            } else {
                Logger2.info("orderStatus id:", id, "status", order.state.name());
            }
        } else {
            Logger2.debug("orderStatus(): can't find order id = " + id);
        }
    }

    @Override
    public final void onExecution(int id, OrderManager details, NamedItem Execution) {
        // The instrument is found by the account id on the passed details and its own onExecution
        // gets the execution's order; an unknown id only logs.
        Integer instrumentId = instrumentIds.findId(details.accountId);

        if (instrumentId == null) {
            Logger2.info("contractDetails: unknown instrument: ", details.accountId);
            return;
        }
        final OrderManager instrument = instruments.get(instrumentId);
        Logger2.info("Execution. Order id:", id, details.accountId,
                Execution.label,
                "ex. shares:", Execution.index,
                "price:", OrderManager.priceFormat.format(Execution.weight),
                "cumQty:", Execution.index);

        instrument.onExecution(Execution.order, Execution, now());
    }

    @Override
    public final void onMessage(String errorMsg) {
        Utils.showMessage(host, "Order modification rejected.\n"
                + "Reason: " + errorMsg);
    }

    @Override
    public void onStatus(String symbol) {
        // Enables the instrument in the host and reopens its chart when the saved settings say it
        // was visible.
        host.setInstrumentEnabled(symbol, true);

        ChartSettings chartSettings = AppSettings2.getInstance().findChartSettings(symbol, true);
        if (chartSettings != null && chartSettings.isVisible()) {
            showBookMap2(symbol);
        }
    }

    protected long now() {
        return NanoClock.currentNanos();
    }

    @Override
    public final String getLabel(String symbol, double price, double tickValue) {
        // Labels are cached per symbol by tick index, so two prices that round to the same tick
        // share one label.
        HashMap<Integer, String> cache = labelCache.get(symbol);
        if (cache == null) {
            cache = new HashMap<>();
            labelCache.put(symbol, cache);
        }
        int index = Utils.priceToTicks(price, tickValue);
        String result = cache.get(index);
        if (result == null) {
            // The precision passed on is ticks per unit: a tick of 0.25 gives 4 and a tick of 0.01
            // gives 100.
            int precision = (int) Math.round(1.0 / tickValue);
            result = formatLabel(symbol, price, precision);
            cache.put(index, result);
        }
        return result;
    }

    public abstract String formatLabel(String symbol, double price, int precision);

    /**
     * Synchronized so that only one recorder is created; a failure while creating it or writing
     * the definition is logged and the recorder stays as it was.
     */
    public final synchronized void recordInstrument(String feedName, OrderManager instrument, double priceScaleFactor) {
        if (!BuildInfo.ninjaRecording) {
            return;
        }
        long now = NanoClock.currentNanos();
        try {
            if (recorder == null) {
                File dir = new File(BuildInfo.getAppRoot(), "Feeds");
                // The general setting record_unencrypted set to 1 switches the file to a .txt
                // extension and also sets the matching system property before the recorder starts.
                boolean txt__ = "1".equals(AppSettings.getGeneral2("record_unencrypted"));
                if (txt__) {
                    System.setProperty("record_unencrypted", "1");
                }
                File file = new File(dir, "feed_" + getFeedPrefix() + "_" + Logger2.dateStamp()
                        + (txt__ ? ".txt" : ".bmf"));
                DataRecorderConfiguration config = new DataRecorderConfiguration();
                config.dataSource = feedName;
                config.file = file;
                config.licenseKey = Activation.getProductKeyOrEmpty();
                config.licenseHash = ConfigLookup.lookupConfig(config.licenseKey);
                recorder = new DataRecorder();
                recorder.init(now, config);
            }
            InstrumentDefinition in = new InstrumentDefinition();
            in.id = instrument.instrumentId;
            in.exchange = instrument.exchange;
            in.alias = instrument.symbol;
            in.type = instrument.securityType;
            in.pips = instrument.tickValue;
            in.multiplier = priceScaleFactor;
            // The definition carries the instrument's id, exchange, symbol, type, tick value and
            // the price scale factor passed in.
            recorder.onIstrumentDefinition(now, in);
        } catch (IOException ex) {
            Logger2.error("", ex);
        } catch (LicenseException ex) {
            Logger2.error("", ex);
        }
    }

    public final void recordBid(OrderManager instrument) {
        if (!BuildInfo.ninjaRecording) {
            return;
        }
        // Reading the field once means a closeRecorder running meanwhile cannot make the recorder
        // null between the check and the call.
        IRecorder activeRecorder = recorder;
        if (activeRecorder == null) {
            return;
        }
        try {
            activeRecorder.a(
                    NanoClock.currentNanos(),
                    instrument.instrumentId,
                    instrument.lastTick.bidPrice,
                    instrument.lastTick.bidSize);
        } catch (IOException ex) {
            Logger2.error("", ex);
        }
    }

    public final void recordAsk(OrderManager instrument) {
        if (!BuildInfo.ninjaRecording) {
            return;
        }
        IRecorder activeRecorder = recorder;
        if (activeRecorder == null) {
            return;
        }
        try {
            activeRecorder.b(
                    NanoClock.currentNanos(),
                    instrument.instrumentId,
                    instrument.lastTick.askPrice,
                    instrument.lastTick.askSize);
        } catch (IOException ex) {
            Logger2.error("", ex);
        }
    }

    public final void recordTrade(OrderManager instrument, int buyLocalId, int sellLocalId) {
        if (!BuildInfo.ninjaRecording) {
            return;
        }
        IRecorder activeRecorder = recorder;
        if (activeRecorder == null) {
            return;
        }
        try {
            activeRecorder.onTrade(
                    NanoClock.currentNanos(),
                    instrument.instrumentId,
                    instrument.lastTick.price,
                    instrument.lastTick.tradeSize,
                    buyLocalId,
                    sellLocalId);
        } catch (IOException ex) {
            Logger2.error("", ex);
        }
    }

    public final void recordOrder(OrderManager instrument, int buy, int id, int sex, double price, int qty) {
        if (!BuildInfo.ninjaRecording) {
            return;
        }
        IRecorder activeRecorder = recorder;
        if (activeRecorder == null) {
            return;
        }
        try {
            // The side argument passed on is true only when sex equals the BID tag.
            activeRecorder.a(
                    NanoClock.currentNanos(),
                    instrument.instrumentId,
                    sex == Tags.BID,
                    buy,
                    id,
                    price,
                    qty);
        } catch (IOException ex) {
            Logger2.error("", ex);
        }
    }

    protected final void recordDepth(OrderManager instrument, boolean sex, double price, int qty) {
        if (!BuildInfo.ninjaRecording) {
            return;
        }
        IRecorder activeRecorder = recorder;
        if (activeRecorder == null) {
            return;
        }
        try {
            activeRecorder.onDepth(NanoClock.currentNanos(), instrument.instrumentId, sex, price, qty);
        } catch (IOException ex) {
            Logger2.error("", ex);
        }
    }

    public final void closeRecorder() {
        // The field is cleared in finally, so a failing fini still leaves no recorder and the next
        // recordInstrument opens a fresh one.
        try {
            if (recorder != null) {
                recorder.fini();
            }
        } catch (IOException ex) {
            Logger2.error("", ex);
        } finally {
            recorder = null;
        }
    }

    public final void recordNewOrder(long now, String orderId, String sex, boolean buySell, double price, int qty) {
        // Order events are written only when both recordOrders and ninjaRecording are set; the
        // non-short-circuit & evaluates both flags.
        if (BuildInfo.recordOrders & BuildInfo.ninjaRecording) {
            if (recorder == null) {
                return;
            }

            try {
                recorder.tr_new_order(now, orderId, sex, buySell, price, qty);
            } catch (IOException ex) {
                Logger2.error("", ex);
            }
        }
    }

    public final void recordUpdateOrder(long now, String orderId, double price, int qty) {
        if (BuildInfo.recordOrders & BuildInfo.ninjaRecording) {
            if (recorder == null) {
                return;
            }
            try {
                recorder.tr_update_order(now, orderId, price, qty);
            } catch (IOException ex) {
                Logger2.error("", ex);
            }
        }
    }

    public final void recordCancelOrder(long now, String orderId) {
        if (BuildInfo.recordOrders & BuildInfo.ninjaRecording) {
            if (recorder == null) {
                return;
            }
            try {
                recorder.tr_cancel_order(now, orderId);
            } catch (IOException ex) {
                Logger2.error("", ex);
            }
        }
    }

    public final void recordExecution(long now, String symbol, double price, int qty) {
        if (BuildInfo.recordOrders & BuildInfo.ninjaRecording) {
            if (recorder == null) {
                return;
            }
            try {
                recorder.tr_execution(now, symbol, price, qty);
            } catch (IOException ex) {
                Logger2.error("", ex);
            }
            String v;
            Order2 order;
            // With escape_strategy set, the remainder of a partly filled order is moved after this
            // execution. Here symbol is looked up as an order name, the remaining size is the
            // order size less the executed quantity, and the new price is offset from the
            // execution price by the setting times the tick value, downward for buys.
            if ((v = AppSettings.getGeneral2("escape_strategy")) != null) {
                try {
                    int timeValue = Integer.parseInt(v);
                    order = null;
                    Logger2.warn("ESCAPE STRATEGY", "Execution", symbol, price, qty);
                    Integer oid = orderIds.findId(symbol);
                    if (oid != null) {
                        bk:
                        {
                            for (OrderManager instrument : instruments.values()) {
                                if ((order = instrument.ordersById.get(oid)) != null) {
                                    break bk;
                                }
                            }
                            order = null;
                        }
                    }
                    if (order != null) {
                        int qtyLeft = order.size - qty;
                        if (qtyLeft > 0) {
                            // For example a setting of 2 with a tick of 0.25 gives an offset of
                            // 0.5: a sell executed at 100 moves its remainder to 100.5, a buy to
                            // 99.5.
                            double time = timeValue * order.security.tickValue;
                            if (order.isBuy()) {
                                time = -time;
                            }
                            SwingUtilities.invokeLater(new OrderMoveTask(this, symbol, qtyLeft, time + price, order));
                        }
                    }
                } catch (Throwable th) {
                    // ignored
                }
            }
        }
    }

    public final void recordFill(long now, String orderId) {
        if (BuildInfo.recordOrders & BuildInfo.ninjaRecording) {
            if (recorder == null) {
                return;
            }
            try {
                recorder.tr_filled(now, orderId);
            } catch (IOException ex) {
                Logger2.error("", ex);
            }
        }
    }

    @Override
    public final boolean isOrderActive(int id) {
        // True while the router still holds an order with this id.
        return orderRouter.containsOrder(id);
    }

    @Override
    public TimeInForce[] getTimeInForces() {
        // A new array on each call, so callers may modify it freely.
        return new TimeInForce[]{
            TimeInForce.GTC,
            TimeInForce.FOK,
            TimeInForce.IOC
        };
    }

    @Override
    public OrderType[] getOrderTypes() {
        return new OrderType[]{
            OrderType.MKT,
            OrderType.LMT
        };
    }

    @Override
    public final boolean isFeedReady() {
        // Both the service flag and a set feed are needed; startLoader depends on this check.
        return AppFlags.allowJServices && feed != null;
    }

    @Override
    public final List<Note> getNotes(String symbol, JsColumnSettings settings) {
        // Returns null, not an empty list, when no loader exists or the symbol is unknown; the
        // base symbol passes through mapSymbol before the loader lookup.
        synchronized (lock) {
            if (contractLoader == null) {
                return null;
            }
            OrderManager instr = getInstrument(symbol);
            if (instr == null) {
                return null;
            }
            String mappedSymbol = mapSymbol(instr.baseSymbol);
            return contractLoader.getNotes(mappedSymbol, instr.tickValue, settings);
        }
    }

    @Override
    public final LoadState getDataStatus(String symbol) {
        synchronized (lock) {
            if (contractLoader == null) {
                return LoadState.NOT_LOADED;
            }
            OrderManager instr = getInstrument(symbol);
            if (instr == null) {
                return LoadState.NOT_LOADED;
            }
            String mappedSymbol = mapSymbol(instr.baseSymbol);
            JsNotesManager cl = contractLoader;

            // The first contract that matches the mapped symbol decides: OK when its date is one
            // of the loader's date strings, OUTDATED when it is not. No matching contract gives
            // UNAVAILABLE_FOR_INSTRUMENT, and missing data or mapping gives NOT_LOADED.
            if (cl.data != null && cl.symbolMapping != null) {
                List<Contract> contracts = cl.data.getJSData().getContracts().getContract();
                for (Contract c : contracts) {
                    if (cl.matchesContract(mappedSymbol, c)) {
                        String d = c.getDate();
                        for (String date : JsNotesManager.getDateStrings()) {
                            if (date.equals(d)) {
                                return LoadState.OK;
                            }
                        }
                        return LoadState.OUTDATED;
                    }
                }
                return LoadState.UNAVAILABLE_FOR_INSTRUMENT;
            }
            return LoadState.NOT_LOADED;
        }
    }

    /**
     * Identity mapping; getNotes and getDataStatus call it before matching loader contracts.
     */
    public String mapSymbol(String symbol) {
        return symbol;
    }

    @Override
    public final void refresh() {
        // Each instrument's panel is refreshed under the lock before the host.
        synchronized (lock) {
            for (OrderManager ia : instruments.values()) {
                if (ia.eventListener != null) {
                    ia.eventListener.refresh();
                }
            }
            host.refresh();
        }
    }

    @Override
    public final List<StringPair> getDataPoints() {
        // Returns null until startLoader has created the loader.
        if (contractLoader == null) {
            return null;
        }
        return contractLoader.getSymbols();
    }

    /**
     * Entry point for chart clicks: left buys, right sells, middle cancels and any other button
     * does nothing. The event's instrument id is read from the map directly, without the lock.
     */
    public static void handleMouseClick(AbstractBookMap self, OrderClickEvent _event) {
        final OrderManager OrderManager = self.instruments.get(_event.id);
        if (OrderManager == null) {
            Logger2.info("onMouseClick(): instr id", _event.id, "does not exist.");
            return;
        }
        // A zero quantity pulses the configuration button and places nothing.
        if (_event.quantity == 0) {
            OrderManager.orderType.configButton.startFade();
            return;
        }
        Logger2.info(OrderManager.accountId, _event.id, _event.button, _event.price);

        boolean isBuy;

        switch (_event.button) {
            case LEFT:
                isBuy = true;

                break;
            case RIGHT:
                isBuy = false;

                break;
            case MIDDLE: {
                ArrayList<Order2> toCancel = new ArrayList<>();

                synchronized (self.lock) {
                    Logger2.info("canceling orders");
                    // Cancel targets are chosen under the lock, but the cancels are sent after it
                    // is released; with ctrl every order at the clicked price goes, otherwise only
                    // the single order found there.
                    if (_event.is_ctrl) {
                        toCancel = Utils.ordersAtPrice(OrderManager.ordersById, _event.price, OrderManager.tickValue, self);
                    } else {
                        Order2 order = Utils.findOrderAt(OrderManager.ordersById, _event.price, OrderManager.tickValue, self);

                        if (order != null) {
                            toCancel.add(order);
                        }

                    }
                }
                Logger2.warn("num orders:", OrderManager.ordersById.size(), "num to cancel:", toCancel.size());
                for (Order2 order : toCancel) {
                    String OrderManagerId = OrderManager.accountId;
                    self.cancelOrder(OrderManagerId, order.id);
                }

                if (toCancel.isEmpty()) {
                    Logger2.warn("no orders of " + OrderManager.symbol + " at " + _event.price);
                }
                return;
            }
            default:
                return;
        }

        double stopLimitPrice = Double.NaN;
        double stopTriggerPrice = Double.NaN;

        // Market orders keep both prices NaN, which placeOrder turns into MKT. LMT, or any type
        // while order controls are hidden, uses the click price as limit. STP uses it as trigger.
        if (_event.orderType != OrderType.MKT) {
            if (_event.orderType == OrderType.LMT || !TradingSettingsDialog.showOrderControls) {
                stopLimitPrice = _event.price;
            } else if (_event.orderType == OrderType.STP) {
                stopTriggerPrice = _event.price;
            } else if (_event.orderType == OrderType.STP_LMT) {
                stopTriggerPrice = _event.price;
                // The limit is offset from the trigger in ticks, above for buys and below for
                // sells: tick size 0.25, click at 100 (tick 400) and an offset of 2 gives a buy
                // limit of 402 × 0.25 = 100.5.
                int priceOffsetDelta = isBuy ? _event.stop_order_offset : -_event.stop_order_offset;
                stopLimitPrice = OrderManager.tradeStats.tickSize * (OrderManager.tradeStats.priceToTick(_event.price) + priceOffsetDelta);
            } else {
                throw new RuntimeException("Unsupported order type " + _event.orderType);
            }
        }
        // check max position
        boolean allowed = false;
        // With no max_position setting every order is allowed; a value that is not an integer
        // makes parseInt throw here.
        final String maxPositionText = AppSettings.getGeneral2("max_position");
        if (maxPositionText == null) {
            allowed = true;
        } else {
            final int max = Integer.parseInt(maxPositionText);
            OrderManager current = self.getInstrument(OrderManager.accountId);
            if (current != null) {
                final PositionSummary position = current.computePosition();
                // A buy passes when net, long and new quantity together stay within max: max 10,
                // net 3, long 4 and quantity 2 gives 9, allowed. A sell passes when net less short
                // less quantity stays at or above -max.
                if ((isBuy ? ((position.netQty + position.longQty + _event.quantity <= max)) : ((position.netQty - position.shortQty - _event.quantity >= -max)))) {
                    allowed = true;
                };
            }
        }
        if (allowed) {
            // The limit computed above goes in as limitPrice and the trigger as stopPrice.
            self.placeOrder(OrderManager.accountId, isBuy, stopLimitPrice, stopTriggerPrice, _event.quantity, _event.duration);
        } else {
            Utils.showMessage(null, "Order was rejected by BookMap's Risk Module");
        }
    }

}
