/*
 * Connects a market-data and order provider to the bookmap instrument model. Provider callbacks
 * (depth, snapshot, trade, status and order events) find the OrderManager by symbol and apply the
 * event to it. User actions such as subscribe, placeOrder, moveOrder, cancelAll and flatten go out
 * through the provider stored by add_listener, so that call must come first. Recording calls are
 * serialized on lock3 and order callbacks on the inherited lock. When BuildInfo.ninjaLicensed is
 * false, order callbacks are ignored and several order actions fall back to the superclass.
 */
package velox.bookmap;

import bookmap.adapter.IListenerBase;
import bookmap.adapter.IProviderBase;

import java.io.IOException;

import javax.swing.JFrame;

import velox.common.Utils;

public abstract class ProviderListener extends AbstractBookMap implements IListenerBase {
    /**
     * Set only by add_listener; every outgoing call below dereferences it.
     */
    private IProviderBase provider;
    public static boolean enabled;

    public void add_listener(IProviderBase provider) {
        Logger2.info("add_listener");
        this.provider = provider;
    }

    /**
     * Guards the recording calls (recordInstrument, recorder writes, recordBid/Ask/Trade) made
     * from the feed callbacks, so that recorded entries do not interleave.
     */
    private final Object lock3 = new Object();

    /**
     * The local order book is always updated first. The order reaches the provider only when
     * licensed, with the time-in-force passed as its enum name.
     */
    @Override
    public final void placeOrder(String symbol, boolean isBuy, double limitPrice, double stopPrice, int size, TimeInForce tif) {
        super.placeOrder(symbol, isBuy, limitPrice, stopPrice, size, tif);
        if (BuildInfo.ninjaLicensed)
            provider.send_order(symbol, isBuy, limitPrice, stopPrice, size, tif.name());
    }


    /**
     * The provider knows orders by string id, so the numeric id is mapped back through orderIds;
     * an unmapped id is logged and the cancel is dropped.
     */
    @Override
    public final void cancelOrder(String symbol, int orderId) {
        if (BuildInfo.ninjaLicensed) {
            String id = orderIds.nameOf(orderId);
            if (id == null) {
                Logger2.info("can't find order", orderId);
                return;
            }
             provider.cancel_order(symbol, id);
            
        } else
            super.cancelOrder(symbol,  orderId);
    }

    public abstract String getAccountName();

    /**
     * Registers a contract reported by the provider. If the key is already known, the old
     * instrument is removed first, so the key gets a fresh id and a fresh AliasedInstrument. The
     * instrument is then attached, its stats reset, its symbol saved, and it is registered in
     * instruments and with the host. Finally it is recorded under lock3.
     */
    public void add_instrument(String instrument, String exc, String secType, double tickSize, double tickValue) {
        String baseSymbol = buildInstrumentKey(instrument, exc);
        if (instrumentIds.contains(baseSymbol)) {
            removeInstrument(baseSymbol);
        }
        int instrId = instrumentIds.assignId(baseSymbol);
        OrderManager order = new AliasedInstrument(instrument, instrId, exc, secType, baseSymbol);
        attach(order);
        order.tickValue = tickSize;
        order.tickSize = tickValue;
        order.symbol = order.accountId;
        order.resetStats();
        Logger2.warn("contractDetails", order.instrumentId, order.accountId, tickSize, tickValue);
        SubscribeTTDlg.saveSymbols(exc, instrument);
        
        instruments.put(instrId, order);
        host.addInstrument(order.accountId);
        synchronized (lock3) {
            recordInstrument(getAccountName(), order, order.tickSize);
        }
    }

    /**
     * Picks the message shown: a null or empty error gives the generic HTML notice, "duplicate" in
     * any case gives "Already subscribed for X.", and any other error gives the HTML notice
     * including the error text. The host is cast to TTWindow to clear its connecting state.
     */
    public void instrument_not_found(String symbol, String exchange, String type, String error) {
        Logger2.info("instrument_not_found");
        TTWindow frame = (TTWindow)host;
        frame.setConnecting(false);
        String message = (error == null || error.isEmpty()) ?
        String.format("<html>%s<br>Contract: %s<br>Exchange: %s<br>Type: %s<br><br><i>Hint: Expired contract?</i></html>",
                    "Instrument not found!", symbol, exchange, type)
        : error.equalsIgnoreCase("duplicate") ? "Already subscribed for " + symbol + "." : String.format("<html>%s<br>Contract: %s<br>Exchange: %s<br>Type: %s<br>error message: %s<br><br><i>Hint: Expired contract?</i></html>",
                "Instrument not found!", symbol, exchange, type, error);
        runInThread(message);
    }

    /**
     * Always logs the warning; a message box is shown only on request.
     */
    public void on_warn(String msg, boolean showMessageBox) {
    	Logger2.warn(msg);
        if (showMessageBox) {
            runInThread(msg);
        }
    }

	/**
	 * Unknown symbols are ignored. Depth and recording take separate NanoClock readings, and the
	 * recorder is written only while ninjaRecording is on and a recorder exists. Any exception is
	 * caught and logged, so one bad update does not escape into the caller.
	 */
	public void on_depth_incr(String symbol, boolean isBid, int[] levels, int[] volumes)	{
    	try {
	        OrderManager order = getInstrument(symbol);
	        if (order == null) return;
	        order.applyLevels(NanoClock.currentNanos(), isBid, levels, volumes);
	        synchronized (lock3) {
		        if (BuildInfo.ninjaRecording && recorder != null)
					try {
						recorder.a(NanoClock.currentNanos(), order.instrumentId, isBid, levels, volumes);
					} catch (IOException e) {
						Logger2.error("", e);
					}
			}
    	} catch (Exception e) {
        	Logger2.error("on_depth_incr error", e);
        }
    }

	/**
	 * Bid and ask are handled independently, and a side is applied only when its price or size
	 * differs from lastTick and accepts() passes. Example: lastTick bid 10.5 x 3, snapshot bid
	 * 10.5 x 4 with an unchanged ask gives only a bid update and recordBid.
	 */
	public void on_snapshot(String symbol, double bid, int bidSize, double ask, int askSize) {
        OrderManager order = getInstrument(symbol);
        if (order == null) return;

		long time = NanoClock.currentNanos();
        if ((order.lastTick.bidPrice != bid || order.lastTick.bidSize != bidSize) && accepts(bid)) {
            order.lastTick.timestamp = time;
            order.lastTick.bidPrice = bid;
            order.lastTick.bidSize = bidSize;
        	order.updateQuote(order.lastTick.timestamp, true, bid, bidSize);
            synchronized (lock3) {
                recordBid(order);
            }
        }

        if ((order.lastTick.askPrice != ask || order.lastTick.askSize != askSize) && accepts(ask)) {
        	order.lastTick.timestamp = time;
            order.lastTick.askPrice = ask;
            order.lastTick.askSize = askSize;
        	order.updateQuote(order.lastTick.timestamp, false, ask, askSize);
            synchronized (lock3) {
                recordAsk(order);
            }
        }
    }

	/**
	 * A price rejected by accepts() is dropped before the lookup. Only exchange 0 reaches the
	 * instrument's onTrade, while other exchanges are logged as OTC. recordTrade still runs in
	 * both cases.
	 */
	public void on_trade(String symbol, double price, int volume, int side, int exchange) {
        if (!accepts(price)) return;
        OrderManager order = getInstrument(symbol);
        if (order == null) return;
        if (exchange == 0) {
            order.onTrade(NanoClock.currentNanos(), price, volume, side);
        } else {
            Logger2.info("skipping OTC order", symbol, price, volume, side, exchange);
        }
        synchronized (lock3) {
            recordTrade(order, side, exchange);
        }
    }

	/**
	 * String.replace strips every occurrence of the prefix text, not just the leading one. Only
	 * the exact message "dropped" puts the host back into the connecting state.
	 */
	public void on_aux(String msg) {
        if (msg == null) return;
        if (msg.startsWith("tt_instr")) {
            Logger2.debug(msg.replace("tt_instr", ""));
        } else if (msg.startsWith("debug ")) {
            Logger2.debug(msg.replace("debug ", ""));
        } else if (msg.startsWith("info ")) {
            Logger2.info(msg.replace("info ", ""));
        } else if (msg.equals("dropped")) {
            TTWindow frame = (TTWindow)host;
            frame.setConnecting(true);
        } else {
            Logger2.info("on_aux: " + msg);
        }
    }

    @Override
    public void fini() {
        Logger2.info("fini");
        String[] instruments = instrumentIds.names();
        // Every known instrument is unsubscribed. The provider
        // is shut down last, after those calls have gone through it.
        for (int i=0; i<instruments.length; i++)
            unsubscribe(instruments[i]);

        // Cleared before closeRecorder, so that on_depth_incr's check of this flag fails from here
        // on.
        BuildInfo.ninjaRecording = false;
        closeRecorder();
        
        provider.fini();
    }

    public abstract String buildInstrumentKey(String symbol, String exchange);

    /**
     * Price filter applied by on_snapshot and on_trade before any quote or trade is used.
     */
    @Override
    public abstract boolean accepts(double price);

    @Override
    public void exitApplication() {
        // Terminates the JVM with status 0.
        System.exit(0);
    }

    @Override
	public final void setFrame(JFrame frame) {
        Logger2.info("connect button inactive");
    }

    /**
     * Only empty strings are rejected, with a message box and the connecting state cleared; null
     * symbol or exchange values pass through to the provider.
     */
    @Override
    public void subscribe(String instrument, String exchange, String type) {
        Logger2.info("subscribe", instrument, exchange, type);
        if (instrument != null && instrument.isEmpty()) {
            on_warn("Symbol can not be empty", true);
            ((TTWindow)host).setConnecting(false);
            return;
        }
        if (exchange != null && exchange.isEmpty()) {
            on_warn("Exchange can not be empty", true);
            ((TTWindow)host).setConnecting(false);
            return;
        }

        provider.subscribe(instrument, exchange, type);
    }

    @Override
    public final void onConnect() {
        Logger2.info("disconnect: Not supported yet.");
    }

    /**
     * Unsubscribes from the given instrument and removes it.
     */
    @Override
	public void unsubscribe(String symbol) {
        Logger2.info("unsubscribe: " + symbol);
        OrderManager order = getInstrument(symbol);
        if (order == null) {
        	Logger2.warn("showBookMap(): instr " + symbol + " not found");
        	return;
        }

        unsubscribeAndRemove(order);
    }

    /**
     * The provider is unsubscribed before the local instrument is removed, both by the
     * instrument's accountId.
     */
    private void unsubscribeAndRemove(OrderManager order) {
        provider.unsubscribe(order.accountId);
        removeInstrument(order.accountId);
    }

    /**
     * Once the superclass has set the host, a TTWindow host is marked not busy and, if its
     * subscribe panel exists, the hint and add button are enabled.
     */
    @Override
    public void setHost(BookMapFrame aOwner) {
        super.setHost(aOwner);
       TTWindow h = (TTWindow)host;
        if (h != null) {
            h.setBusy(false);
            if (h.subscribePanel != null) {
                h.subscribePanel.hintLabel.setEnabled(true);
                h.subscribePanel.addButton.setEnabled(true);
            }
        }
    }

    /**
     * The local move always happens; the provider is told only when licensed and the order id maps
     * to a string id.
     */
    @Override
	public final void moveOrder(String symbol, int orderId, double price) {
        super.moveOrder(symbol, orderId, price);
        if (BuildInfo.ninjaLicensed) {
            String id = orderIds.nameOf(orderId);
            if (id == null) {
                Logger2.info("can't find order", orderId);
                return;
            }
       		provider.ModifyOrderPrice(symbol, id, price);
        }
    }

    /**
     * Forwards to the provider whenever the id maps to a string id, with no ninjaLicensed check
     * here.
     */
    @Override
	public final void resizeOrder(String symbol, int orderId, int size) {
		super.resizeOrder(symbol, orderId, size);
		String id = orderIds.nameOf(orderId);
		if (id == null) {
            Logger2.info("can't find order", orderId);
            return;
		}
        
       	provider.ModifyOrderSize(symbol, id, size);
    }

    /**
     * When licensed, cancelling needs the panel's order markers selected; otherwise the config
     * button fades and nothing is sent.
     */
    @Override
	public final void cancelAll(String symbol) {
        if (!BuildInfo.ninjaLicensed) {
            super.cancelAll(symbol);
            return;
        }
        OrderManager instr = getInstrument(symbol);
        if (instr == null) {
            Logger2.info("gui_cancel_orders(): instr ", symbol, "does not exist.");
            return;
        }
        if (!((BookmapPanel)instr.eventListener).isOrderMarkersSelected())
            instr.orderType.configButton.startFade();
        else
        	provider.cancel_all(symbol);
    }

    /**
     * Same gate as cancelAll: without selected order markers the config button fades, otherwise
     * the provider closes the positions.
     */
    @Override
    public final void flatten(String symbol) {
        if (!BuildInfo.ninjaLicensed) {
            super.flatten(symbol);
            return;
        }
        OrderManager instr = getInstrument(symbol);
        if (instr == null) {
            Logger2.info("gui_cancel_orders(): instr ", symbol, "does not exist.");
            return;
        }
        if (!((BookmapPanel)instr.eventListener).isOrderMarkersSelected())
            instr.orderType.configButton.startFade();
        else
        	provider.close_positions(symbol);
    }

    /**
     * buyCount counts the reported errors here. Example: the sixth call makes it 6, which is above
     * 5, so the instrument is unsubscribed, removed and a message box shown. Earlier calls only
     * log with the current count.
     */
    @Override
	public final void reportError(String symbol, Exception error) {
        OrderManager order = getInstrument(symbol);
        if (order == null) {
        	Logger2.info("symbol", symbol, "not found");
            return;
        }
        order.buyCount ++;
        if (order.buyCount > 5) {
            unsubscribeAndRemove(order);
            String msg = "The data of " + symbol + " is corrupt (" + order.buyCount + " errors). It needs to be closed.";
            Utils.showMessage(host, msg, 2);
            Logger2.error(msg, error);
        } else
        	Logger2.error("error #" + order.buyCount, error);
    }

    /**
     * Provider-reported position overwrites positionSummary, which is created on first use.
     * AliasedInstrument.computePosition then returns this summary instead of computing one.
     */
    public void on_status(String symbol, double pnl, int exposure, String pnlText, int longQty, int shortQty, int totalQty)	{
        if (!BuildInfo.ninjaLicensed) return;
        OrderManager instr = getInstrument(symbol);
        if (instr!= null) {
            if (instr.pendingPosition == null)
                instr.pendingPosition = new PendingPosition();
            if (instr.positionSummary == null)
                instr.positionSummary = new PositionSummary(instr);
            instr.positionSummary.totalPnl = pnl;
            instr.positionSummary.netQty = exposure;
            instr.positionSummary.longQty = longQty;
            instr.positionSummary.shortQty = shortQty;
            instr.positionSummary.totalQty = totalQty;
            instr.positionSummary.formattedPnl = pnlText;
        }
    }

    /**
     * A rejection is handled as a deletion, with state 0, qty 0 and the error code in the flags
     * slot, followed by adjustPosition.
     */
    public void on_order_rejected(String symbol, String sid, boolean isBuy, double price, int errorCode) {
        if (!BuildInfo.ninjaLicensed) return;
        Logger2.warn("on_order_rejected: ", symbol, sid, price, errorCode);
        int buyFlag = OrderSideConstants.BUY;
        int orderFlag = OrderConstants.value;
        on_order_deleted(symbol, sid, 0, 0, errorCode);
        adjustPosition(symbol, isBuy, price);
    }

    /**
     * The order is recorded before the symbol lookup, so it is recorded even for an unknown
     * symbol. A known sid reuses its id, and a new one gets the next id. The local LimitOrder has
     * a NaN stop price and the filled quantity as its size.
     */
    public void on_order_submitted(String symbol, String sid, boolean isBuy, int targetQty, int filledQty, double limitPrice, String state, String tif)
    {
        if (!BuildInfo.ninjaLicensed) return;
        try {
        synchronized (lock) {
            Logger2.info("on_order_submitted: ", symbol, sid, targetQty, filledQty, limitPrice, state, tif);
            long time = NanoClock.currentNanos();
            recordNewOrder(time, sid, symbol, isBuy, limitPrice, filledQty);

            OrderManager instr = getInstrument(symbol);
            if (instr == null) {
            	Logger2.info("symbol", symbol, "not found");
                return;
            }
            Integer id = orderIds.findId(sid);
            if (id == null)
                id = orderIds.assignId(sid);

            Order2 order = new LimitOrder(id, instr, isBuy, limitPrice, Double.NaN, filledQty);
            instr.submitOrder(order, time);

            if (instr.pendingPosition == null)
                instr.pendingPosition = new PendingPosition();
            adjustPosition(symbol, isBuy, limitPrice);
        }
        } catch (Exception e)  {
        	Logger2.error("on_order_submitted error:", e);
        }
    }

    /**
     * Unknown symbol, sid or order ends the call silently or with a log line. A zero (below 1e-6
     * in magnitude) or NaN limit price keeps the order's current price. remainingQty is stored as
     * totalQty.
     */
    public void on_order_updated(String symbol, String sid, int state, int filledQty,
            int remainingQty, int flags, double limitPrice, String tif, String message)
    {
        if (!BuildInfo.ninjaLicensed) return;
        try {
        synchronized (lock) {
            Logger2.info("on_order_updated: ", symbol, sid, state, filledQty, remainingQty, flags,
                    limitPrice, tif, message);
        	long time = NanoClock.currentNanos();
            recordUpdateOrder(time, sid, limitPrice, flags);

            OrderManager instr = getInstrument(symbol);
            if (instr == null)  {
            	Logger2.info("symbol", symbol, "not found");
                return;
            }
            Integer index = orderIds.findId(sid);
            if (index == null) {
            	return;
            }
            Order2 order = instr.ordersById.get(index);
            if (order == null) {
            	Logger2.info("order", sid, index, "not found");
                return;
            }
            if (Math.abs(limitPrice) < 0.000001 || Double.isNaN(limitPrice))
                limitPrice = order.limitPrice;
            order.totalQty = remainingQty;
            instr.updateOrder(order, time, limitPrice, flags);
            int sellFlag = OrderSideConstants.SELL;
            // Any state other than 1 also deletes the order; on_order_deleted re-enters the same
            // lock, which Java monitors allow.
            if (state != 1)
            	on_order_deleted(symbol, sid, state, filledQty, flags);
        }
        } catch (Exception e)  {
        	Logger2.error("on_order_updated error:", e);
        }
    }

    /**
     * When symbol and symbolNoConnectorId differ, the sid gets "-Impl-" plus nanoTime modulo 1000
     * (0 to 999) and a new id, so the fill is tracked as its own order. It is created if absent,
     * executed, then marked FILLED and inactive. Otherwise the execution is applied to the sid's
     * existing id.
     */
    public void on_execution(String symbol, String sid, String symbolNoConnectorId, int qty, double avgPrice, boolean isBuy)
    {
        if (!BuildInfo.ninjaLicensed) return;
        try {
        synchronized (lock) {
            Logger2.info("on_execution: ", symbol, sid, symbolNoConnectorId, qty, avgPrice, isBuy);
            long time = NanoClock.currentNanos();
            recordExecution(time, sid, avgPrice, qty);

            OrderManager instr = getInstrument(symbol);
            if (instr == null)  {
            	Logger2.info("symbol", symbol, "not found");
                return;
            }
            Integer index = orderIds.findId(sid);
            boolean duplicate = !symbol.equals(symbolNoConnectorId);
            if (duplicate) {
            	sid += "-Impl-" + System.nanoTime() % 1000;
            	index = orderIds.assignId(sid);
            }
            if (index == null)
                index = orderIds.assignId(sid);
            NamedItem e = new NamedItem(index);
            e.weight	= avgPrice;
            e.index 	= Math.abs(qty);
            // Key is the sid plus the current pending-order count, e.g. "A7-3" with three pending
            // orders.
            e.key		= sid + "-" +instr.pendingOrders.size();

            if (symbol.equals(symbolNoConnectorId)) {
            	instr.onExecution(index, e, time);
            }
            else {
	            Order2 order = instr.ordersById.get(index);
	            if (order == null) {
	                order = new LimitOrder(index, instr, isBuy, avgPrice, Double.NaN, qty);
	                instr.submitOrder(order, time);

	                if (instr.pendingPosition == null)
	                    instr.pendingPosition = new PendingPosition();
	            }
            	instr.onExecution(index, e, time);
	        	order.state = OrderStatus.FILLED;
                instr.markInactive(order);
            }
        }
        } catch (Exception ee)  {
        	Logger2.error("on_execution error:", ee);
        }
    }

    /**
     * Unknown ids are ignored. Only k other than 1 marks the order FILLED and inactive; k equal to
     * 1 leaves it active.
     */
    public void on_order_filled(String symbol, String orderId, int k, int qty, int flags)
    {
        if (!BuildInfo.ninjaLicensed) return;
        try {
        synchronized (lock) {
            Logger2.info("on_order_filled: ", symbol, orderId, k, qty, flags);
            recordFill(NanoClock.currentNanos(), orderId);

            OrderManager instr = getInstrument(symbol);
            if (instr == null)  {
            	Logger2.info("symbol", symbol, "not found");
                return;
            }
            Integer index = orderIds.findId(orderId);
            if (index == null) {
            	return;
            }
            Order2 order = instr.ordersById.get(index);
            if (order == null)  {
            	Logger2.info("order", orderId, index, "not found");
                return;
            }
            int sellFlag = OrderSideConstants.SELL;
            if (k != 1) {
            	order.state = OrderStatus.FILLED;
                instr.markInactive(order);
            }
        }
        } catch (Exception e)  {
        	Logger2.error("on_order_filled error:", e);
        }
    }

    /**
     * Called directly by the provider and from the rejection and update paths. It records the
     * cancel, then marks the order CANCELLED and lets the instrument drop it.
     */
    public void on_order_deleted(String symbol, String sid, int k, int qty, int flags) {
        if (!BuildInfo.ninjaLicensed) return;
        try {
        synchronized (lock) {
            Logger2.info("on_order_deleted: ", sid, k, qty, flags);
            long time = NanoClock.currentNanos();
            recordCancelOrder(time, sid);

            OrderManager instr = getInstrument(symbol);
            if (instr == null)  {
            	Logger2.info("symbol", symbol, "not found");
                return;
            }
            Integer id = orderIds.findId(sid);
            if (id == null) {
            	return;
            }

            Order2 order = instr.ordersById.get(id);
            if (order == null)  {
            	Logger2.info("order", sid, id, "not found");
                return;
            }
            order.state = OrderStatus.CANCELLED;
            instr.markCancelled(order, time);
        }
        } catch (Exception e)  {
        	Logger2.error("on_order_deleted error:", e);
        }
    }
}
