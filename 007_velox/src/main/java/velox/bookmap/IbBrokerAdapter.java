/*
 * Connects the book-map framework to the TWS API: requests go out through one EClientSocket, and
 * the API's callbacks come back on this class's EWrapper methods. Subscribing registers an
 * instrument under a numeric id and then requests contract details, market data and depth under
 * that same id, so the tick, depth and contract callbacks find instruments in the shared
 * instruments map by it. Order entry, cancel, resize, move and flatten reach the socket only when
 * BuildInfo.ninjaLicensed is set; otherwise they fall back to the base class, and the order and
 * portfolio callbacks return early. Error codes drive notices, instrument removal and teardown
 * through fini.
 */
package velox.bookmap;

import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.EClientSocket;
import com.ib.client.EWrapper;
import com.ib.client.Execution;
import com.ib.client.Order;
import com.ib.client.OrderState;
import com.ib.client.UnderComp;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JFrame;

import velox.common.Utils;

public final class IbBrokerAdapter extends AbstractBookMap implements EWrapper {

	@Override
	public final String getFeedPrefix() {
		return "IB";
	}

	public IbBrokerAdapter() {
		super.feed = BrokerType.DEFAULT;
	}
	@Override
	public final boolean accepts(double price) {
		return true;
	}

	@Override
	public final void placeOrder(String symbol, boolean isBuy, double limitPrice, double stopPrice, int qty, TimeInForce tif) {
		// Unknown symbols are dropped before the base class sees the order, so nothing is recorded
		// for them.
		OrderManager instrument = getInstrument(symbol);
		if (instrument == null) {
			return;
		}
		super.placeOrder(symbol, isBuy, limitPrice, stopPrice, qty, tif);
		if(BuildInfo.ninjaLicensed) {
			// Picks the type from which prices are NaN: both NaN gives MKT, only stop NaN gives
			// LMT, only limit NaN gives STP, and neither NaN gives STP_LMT. For example, limit
			// 100.5 with stop NaN gives LMT.
			OrderType orderType = Double.isNaN(stopPrice) ? (Double.isNaN(limitPrice) ? OrderType.MKT : OrderType.LMT) : (Double.isNaN(limitPrice) ? OrderType.STP : OrderType.STP_LMT);
			// The id comes from orderIds, whose nextId is raised by nextValidId. The same id keys
			// the order in the socket call and in the later orderStatus callbacks.
			IbOrder order = new IbOrder(orderIds.assignNumericId(), instrument, isBuy, orderType, limitPrice, stopPrice, qty);
			order.timeInForce = tif;
			order.outsideRth = true;
			socket.placeOrder(order.id, instrument.cast(Contract.class), order.cast(Order.class));
		}
	}
	@Override
	public final void cancelOrder(String instrument, int orderId) {
		// When licensed, only the socket cancel is sent and the base class is skipped; the order's
		// state changes later, through orderStatus.
		if(BuildInfo.ninjaLicensed) {
			socket.cancelOrder(orderId);
			return;
		}
		super.cancelOrder(instrument, orderId);
	}

	@Override
	public final void fini() {
		// Disconnects first and then unsubscribes and removes each registered instrument;
		// handleConnectionLost relies on this to tear everything down.
		if(socket.isConnected()) {
			socket.eDisconnect();
		}
		for(Enumeration<Integer> it = instruments.keys(); it.hasMoreElements(); ) {
			Integer key = it.nextElement();
			if(key != null) {
				unsubscribeAndRemove(instruments.get(key));
			}
		}
	}

	/**
	 * Cancels the depth and market-data streams under the instrument's numeric id before dropping
	 * it by accountId, which is the symbol it was subscribed with.
	 */
	private void unsubscribeAndRemove(OrderManager instrument) {
		this.socket.cancelMktDepth(instrument.instrumentId);
		this.socket.cancelMktData(instrument.instrumentId);
		removeInstrument(instrument.accountId);
	}

	@Override
	public final void reportError(String instrument, Exception e) {
		Integer id = this.instrumentIds.findId(instrument);
		if (id == null) {
			Logger2.info("symbol", instrument, "not found");
			return;
		}
		OrderManager instr = this.instruments.get(id);
		// buyCount is used here as the per-instrument error count. Errors one to five are only
		// logged; the sixth raises it to 6, closes the instrument and shows the message.
		if (++instr.buyCount > 5) {
			unsubscribeAndRemove(instr);
			String msg = "The data of " + instrument + " is corrupt (" + instr.buyCount + " errors). It needs to be closed.";
			Logger2.error(msg, e);
			Utils.showMessage(this.host, msg, 2);
			return;
		}
		Logger2.error("error #" + instr.buyCount, e);
	}

	@Override
	public final void cancelAll(String symbol) {
		if(!BuildInfo.ninjaLicensed) {
			super.cancelAll(symbol);
			return;
		}
		OrderManager instrument = getInstrument(symbol);
		if (instrument == null)
			return;
		// With order markers off, the configuration button fades instead and nothing is cancelled.
		if(!((BookmapPanel)instrument.eventListener).isOrderMarkersSelected()) {
			instrument.orderType.configButton.startFade();
			return;
		}
		// Cancels run under lock so that ordersById is not walked while other code holding the
		// lock changes it; each active order gets its own socket cancel.
		synchronized(lock){
			for(Order2 order: instrument.ordersById.values()){
				if(order.isActive()){
					socket.cancelOrder(order.id);
				}
			}
		}
	}

	@Override
	public final void flatten(String symbol) {
		if(!BuildInfo.ninjaLicensed) {
			super.flatten(symbol);
			return;
		}
		// cancelAll returns silently when order markers are off, so the check is repeated here to
		// stop the closing order as well.
		cancelAll(symbol);
		OrderManager instrument = getInstrument(symbol);
		if (instrument == null)
			return;
		if(!((BookmapPanel)instrument.eventListener).isOrderMarkersSelected()) {
			instrument.orderType.configButton.startFade();
			return;
		}
		// A net position of zero needs no order.
		int pos = instrument.computePosition().netQty;
		if (pos == 0)
			return;
		// The closing market order runs opposite to the net position: -3 gives a buy of 3, and 4
		// gives a sell of 4.
		IbOrder order = new IbOrder(orderIds.assignNumericId(), instrument, pos <= 0, OrderType.MKT, Double.NaN, Double.NaN, Math.abs(pos));
		this.socket.placeOrder(order.id, instrument.cast(Contract.class), order.cast(Order.class));
	}

	@Override
	public final void setFrame(JFrame frame) {
		if (!this.accountRequested) {
			this.accountRequested = true;
		}
		// A second connect attempt while connected only shows a notice.
		if (this.socket.isConnected()) {
			Utils.showMessage(host, "already connected");
			return;
		}
		TwsConnectDialog dlg = new TwsConnectDialog(frame);
		dlg.setVisible(true);
		if (dlg.accepted) {
			// The connect values come from static fields of TwsConnectDialog; account updates are
			// requested only if the connect succeeded.
			this.socket.eConnect(TwsConnectDialog.hostValue, TwsConnectDialog.portValue, TwsConnectDialog.clientIdValue);
			if (this.socket.isConnected()) {
				this.host.setConnected(true);
				// accountCode is the first account reported by managedAccounts.
				this.socket.reqAccountUpdates(true, this.accountCode);
			}
		}
	}

	/**
	 * Built with this adapter as its wrapper, so every callback from the socket arrives on this
	 * class's EWrapper methods.
	 */
	private EClientSocket socket = new EClientSocket(this);
	private boolean accountRequested = false;
	@Override
	public final void subscribe(String accountId, String exchange, String securityType) {
		String symbol = accountId;
		// Duplicates are refused before an id is assigned, so each symbol holds at most one id and
		// one entry in instruments.
		if (this.instrumentIds.contains(symbol)) {
			Logger2.error(new Object[] { accountId, "Already subscribed." });
			Utils.showMessage(this.host, "Already subscribed to " + symbol + ".", 2);
			return;
		}
		if ("IDEALPRO".equals(exchange)) {
			Utils.showMessage(this.host, "FX contracts (IDEALPRO) are not supported yet by BookMap. Please submit a request to support@vendor.example", 1);
			return;
		}
		Logger2.warn("subscribe: ", accountId, exchange, securityType);
		// The assigned id serves as the request id for contract details, market data and depth,
		// and as the key in instruments.
		int instrumentId = this.instrumentIds.assignId(symbol);
		ContractInstrument instrument = new ContractInstrument(accountId, instrumentId, exchange, securityType, symbol, BuildInfo.ninjaLicensed);
		attach(instrument);
		// The instrument is stored before the requests go out, so callbacks carrying its id can
		// find it.
		this.instruments.put(instrumentId, instrument);
		this.socket.reqContractDetails(instrument.instrumentId, instrument.cast(Contract.class));
		
		// stocks request market data through SMART, then the real exchange is restored
		String optList = "233";
		String realExch = instrument.exchange;
		if(instrument.securityType.equals("STK")) {
			optList += ",236";
			instrument.exchange = "SMART";
		}
		this.socket.reqMktData(instrument.instrumentId, instrument.cast(Contract.class), optList, false);
		if(instrument.securityType.equals("STK"))
			instrument.exchange = realExch;

		try {
			// A half-second pause separates the market-data request from the depth request; an
			// interrupt is only logged and the depth request still goes out.
			Thread.sleep(500L);
		} catch (Exception e) {
			Logger2.error("subscribe pause error", e);
		}
		// Depth is requested with 20 rows.
		socket.reqMktDepth(instrument.instrumentId, instrument.cast(Contract.class), 20);
	}
	@Override
	public final void onConnect() {
		socket.eDisconnect();
	}
	@Override
	public final void unsubscribe(String symbol) {
		OrderManager instrument = getInstrument(symbol);
		if (instrument != null)
			unsubscribeAndRemove(instrument);
	}

	@Override
	public final void tickPrice(int i, int field, double price, int canAutoExecute) {
		// Ticks for ids that are not in instruments, for example after an unsubscribe, are logged
		// and ignored.
		OrderManager instr = this.instruments.get(i);
		if (instr == null) {
			Logger2.info("unknown instrument: ", i);
			return;
		}
		// Only stores the price in lastTick; tickSize later pairs it with a size. Other fields are
		// ignored.
		switch(field) {
		case 1:
			instr.lastTick.bidPrice = price;
			return;
		case 2:
			instr.lastTick.askPrice = price;
			return;
		}
	}
	@Override
	public final void tickSize(int i, int field, int size) {
		OrderManager instr = this.instruments.get(i);
		if (instr == null) {
			Logger2.info("unknown instrument: ", i);
			return;
		}
		switch(field) {
		case 0:
			// Field 0 updates the bid side at the last stored bid price and field 3 the ask side
			// at the last stored ask price, so a size that comes before any price uses whatever
			// lastTick holds.
			instr.updateQuote(NanoClock.currentNanos(), true, instr.lastTick.bidPrice, size);
			recordBid(instr);
			return;
		case 3:
			instr.updateQuote(NanoClock.currentNanos(), false, instr.lastTick.askPrice, size);
			recordAsk(instr);
			return;
		}
	}
	
	@Override
	public final void tickOptionComputation(int i , int field , double impliedVol , double delta , double optPrice , double pvDividend , double gamma , double vega , double theta , double undPrice) {
		// nop
	}
	@Override
	public final void tickGeneric(int i, int tickType, double value) {
		// nop
	}
	@Override
	public final void tickString(int i, int tickTyep, String value) {
		// Only tick type 48 is handled. Its value is read as fields split by ";": the first, with
		// "RTVolume=" removed, is the price and the second is the size, so "RTVolume=101.25;4"
		// gives price 101.25 and size 4.
		if(tickTyep != 48)
			return;
		try {
			String[] vals = value.split(";");
			// An empty first field is logged and skipped; a missing second field or a number that
			// will not parse throws and is logged by the catch below.
			if (vals[0].isEmpty()) {
				Logger2.info("tickString() invalid message:", i, tickTyep, value);
				return;
			}
			double p = Double.parseDouble(vals[0].replace("RTVolume=", ""));
			int s = Integer.parseInt(vals[1]);
			long ts = NanoClock.currentNanos();
			OrderManager instr = this.instruments.get(i);
			if (instr == null) {
				Logger2.info("onTrade(): unknown instrument: ", i);
				return;
			}
			// the first trade tick is skipped
			instr.sellCount++;
			// sellCount counts trade ticks for the instrument; once it reaches 2, every tick goes
			// to onTrade and is recorded.
			if(instr.sellCount >= 2) {
				instr.onTrade(ts, p ,s, (byte)0);
				recordTrade(instr, (byte)0, (byte)0);
			}
		}
		catch(Exception e) {
			Logger2.error("tickString() error: " + i + " " + tickTyep + " " + value, e);
		}
	}
	@Override
	public final void tickEFP(int tickerId, int tickType, double basisPoints, String formattedBasisPoints, double impliedFuture, int holdDays, String futureExpiry, double dividendImpact, double dividendsToExpiry){
	// nop
	}
	/**
	 * Ids added by error code 201; openOrder reads this set to let through "Inactive" orders that
	 * would otherwise be ignored.
	 */
	private final HashSet<Integer> rejectedOrderIds = new HashSet<Integer>();
	@Override
	public final void orderStatus(int orderId, String status, int filled, int remaining, double avgFillPrice, int permId, int parentId, double lastFillPrice, int clientId, String whyHeld) {
		Logger2.info("orderStatus", orderId, status, filled, remaining, avgFillPrice);
		if(!BuildInfo.ninjaLicensed) {
			return;
		}
		IbOrder order = null;
		OrderManager instrument = null;
		// Order ids are looked up by a linear scan over all instruments' ordersById maps; the
		// first instrument holding the id is used.
		for(OrderManager i2 : this.instruments.values()) {
			order  = (IbOrder)i2.ordersById.get(orderId);
			if(order != null) {
				instrument = i2;
				break;
			}
		}
		if(instrument != null) {
			OrderStatus oldState = order.state;
			order.state = OrderStatus.fromString(status);
			order.totalQty = filled;
			order.size = remaining;
			order.fillPrice = avgFillPrice;
			order.filledQty = permId;
			order.avgPrice = lastFillPrice;
			order.orderRef = whyHeld;
			if(order.type == OrderType.STP || order.type == OrderType.STP_LMT){
				// For stop types, stopTriggered is true unless whyHeld is "trigger"; moveOrder
				// uses it to decide which price to move.
				order.stopTriggered = !"trigger".equals(whyHeld);
			}
			long ts = NanoClock.currentNanos();
			if(order.state == OrderStatus.FILLED){
				// Filled and cancelled transitions act only on a change of state, so repeated
				// status messages do not mark the order twice.
				if(order.state != oldState){
					instrument.markInactive(order);
					Logger2.info("Order Filled. id:", orderId, instrument.accountId, order.side, order.size, "at", OrderManager.priceFormat.format(order.limitPrice));
				}
			}
			else if(order.state == OrderStatus.CANCELLED || order.state == OrderStatus.INACTIVE){
				if(oldState != order.state) {
					instrument.markCancelled(order, ts);
					Logger2.warn("Order " + order.state.name() + ". id:", orderId, instrument.accountId, order.side, order.size, "at", OrderManager.priceFormat.format(order.limitPrice));
				}
			}
			else if(order.state == OrderStatus.SUBMITTED){
				// SUBMITTED calls submitOrder on every status message, not only on a change.
				instrument.submitOrder(order, ts);
			}
			else {
				Logger2.info("orderStatus id:", orderId, "status", order.state.name());
			}
		}
		else {
			Logger2.debug("orderStatus(): can't find order id = " + orderId);
		}
	}
	@Override
	public final void openOrder(int orderId, Contract contract, Order order, OrderState orderState) {
		Logger2.info("openOrder", orderId, contract.m_localSymbol, orderState.m_status);
		if(!BuildInfo.ninjaLicensed) {
			return;
		}
		// "Inactive" open orders are skipped unless error 201 recorded their id.
		if("Inactive".equals(orderState.m_status)){
			if(!this.rejectedOrderIds.contains(orderId)) {
				return;
			}
		}
		OrderManager instrument = getInstrument(contract.m_localSymbol);
		if (instrument == null) {
			Logger2.info(new Object[] { "openOrder: unsubscribed instrument: ", contract.m_localSymbol });
			return;
		}
		// Each open-order message wraps the API order in a new IbOrder and submits it to the
		// instrument at the current time.
		IbOrder ibOrder = new IbOrder(order, instrument);
		ibOrder.orderState = orderState;
		long ts = NanoClock.currentNanos();
		instrument.submitOrder(ibOrder, ts);
		// A PendingPosition is created if none exists yet before adjustPosition runs.
		if (instrument.pendingPosition == null) {
			instrument.pendingPosition = new PendingPosition();
		}
		adjustPosition(contract.m_localSymbol, ibOrder.isBuy(), ibOrder.effectivePrice());
	}
	@Override
	public final void openOrderEnd() {
		//nop
		if(!BuildInfo.ninjaLicensed) {
			return;
		}
	}
	@Override
	public final void updateAccountValue(String key, String value, String currency, String accountName) {
		//nop
	}
	/**
	 * Latest portfolio data by local symbol, kept so that contractDetails can attach it to an
	 * instrument subscribed after the portfolio update arrived.
	 */
	private HashMap<String, PendingPosition> portfolios = new HashMap<String, PendingPosition>();
	@Override
	public final void updatePortfolio(Contract contract, int position, double marketPrice, double marketValue, double averageCost, double unrealizedPNL, double realizedPNL, String accountName) {
		if(!BuildInfo.ninjaLicensed) {
			return;
		}
		PendingPosition initial = new PendingPosition();
		initial.qty = position;
		initial.avgPrice = averageCost;
		initial.pnl = realizedPNL;
		this.portfolios.put(contract.m_localSymbol, initial);
		Logger2.info("updatePortfolio():", contract.m_localSymbol, "@", contract.m_exchange, "position:", position, "avg_price:", averageCost,
				"realizedPNL:", realizedPNL);
		ContractInstrument instrument = (ContractInstrument)getInstrument(contract.m_localSymbol);
		if(instrument != null){
			// The average cost is divided by the instrument's tickSize to get the reference price.
			// An existing pendingPosition is kept; the new data fills it only when none is set.
			instrument.referencePrice = averageCost / instrument.tickSize;
			if (instrument.pendingPosition == null) {
				instrument.pendingPosition = initial;
			}
		}
	}
	@Override
	public final void updateAccountTime(String timeStamp) {
		//nop
	}
	@Override
	public final void accountDownloadEnd(String accountName) {
		//nop
	}
	@Override
	public final void nextValidId(int orderId) {
		if(!BuildInfo.ninjaLicensed) 
			return;
		// nextId is only ever raised, never lowered, so ids already handed out locally are not
		// reused.
		if(this.orderIds.nextId < orderId){
			this.orderIds.nextId = orderId;
		}
	}
	@Override
	public final void contractDetails(int reqId, ContractDetails contractDetails) {
		OrderManager instr = this.instruments.get(reqId);
		if (instr == null) {
			Logger2.info("contractDetails: unknown instrument: ", reqId);
			return;
		}
		Logger2.warn("contractDetails", reqId, instr.symbol + " (" + contractDetails.m_longName + ")");
		// The subscribed exchange and symbol are saved for the subscribe dialog once the contract
		// is confirmed.
		SubscribeDialog.saveSymbols(instr.exchange, instr.symbol);
		// The contract details object is changed in place. With minTick 0.25, magnifier 1 and
		// multiplier "50", tickValue becomes 0.25 and tickSize becomes 50. A null multiplier
		// counts as 1, and a non-numeric one throws NumberFormatException.
		contractDetails.m_minTick *= contractDetails.m_priceMagnifier;
		int multiplier = contractDetails.m_summary.m_multiplier == null ? 1 : Integer.parseInt(contractDetails.m_summary.m_multiplier);
		contractDetails.m_priceMagnifier = multiplier / contractDetails.m_priceMagnifier;
		instr.tickValue = contractDetails.m_minTick;
		instr.tickSize = contractDetails.m_priceMagnifier;
		// A symbol override replaces the tickValue computed above.
		if(SymbolSpecOverrides.hasOverride(instr.symbol)){
			instr.tickValue = SymbolSpecOverrides.getOverride(instr.symbol);
		}
		instr.resetStats();
		// Replaces pendingPosition with the stored portfolio entry, which may be null when no
		// portfolio data has arrived for the symbol.
		instr.pendingPosition = this.portfolios.get(instr.symbol);
		if (instr.pendingPosition != null) {
			((ContractInstrument)instr).referencePrice = instr.pendingPosition.avgPrice / instr.tickSize;
		}
		this.host.addInstrument(instr.accountId);
		// Once an instrument is ready, open orders are requested, and later orders are asked to be
		// reported automatically.
		this.socket.reqOpenOrders();
		this.socket.reqAutoOpenOrders(true);
		// recordInstrument gets the recomputed m_priceMagnifier, the same value stored as
		// tickSize.
		recordInstrument("IB", instr, contractDetails.m_priceMagnifier);
	}
	@Override
	public final void bondContractDetails(int reqId, ContractDetails contractDetails) {
		//nop
	}
	@Override
	public final void contractDetailsEnd(int reqId) {
		//nop
	}
	@Override
	public final void execDetails(int reqId, Contract contract, Execution execution) {
		if(!BuildInfo.ninjaLicensed) {
			return;
		}
		OrderManager instrument = getInstrument(contract.m_localSymbol);
		if (instrument == null) {
			Logger2.info(new Object[] { "execDetails: unsubscribed instrument: ", contract.m_localSymbol });
			return;
		}
		Logger2.info("Execution. Order id:", reqId, contract.m_localSymbol, execution.m_time, execution.m_side, "ex. shares:", execution.m_shares, "price:", OrderManager.priceFormat.format(execution.m_avgPrice), "cumQty:", execution.m_shares);
		// Copies the execution's average price, execution id, share count and time into a
		// NamedItem, which onExecution receives together with the current time.
		NamedItem ex = new NamedItem(execution.m_orderId);
		ex.weight = execution.m_avgPrice;
		ex.key = execution.m_execId;
		ex.index = execution.m_shares;
		ex.label = execution.m_time;
		instrument.onExecution(ex.order, ex, NanoClock.currentNanos());
	}
	@Override
	public final void execDetailsEnd(int reqId) {
		//nop
	}
	@Override
	public final void updateMktDepth(final int instum, final int position, final int operation, final int side, final double price, final int size) {
		OrderManager instr = this.instruments.get(instum);
		if(instr == null) {
			return;
		}
		long ts = NanoClock.currentNanos();
		try {
			// A depth update that fails to apply goes to reportError, so an instrument is closed
			// on its sixth such failure. The update is still recorded below.
			instr.applyOperation(ts, position, operation, side, price, size);
		} catch (Exception e) {
			String msg = "book erorr: " + instum + " " + position + " " + operation + " " + side + " " + price + " " + size;
			reportError(instr.accountId, new Exception(msg));
		}
		recordOrder(instr, position, operation, side, price, size);
	}
	@Override
	public final void updateMktDepthL2(int instum, int position, String marketMaker, int operation, int side, double price, int size) {
		OrderManager instr = this.instruments.get(instum);
		if(instr == null) {
			return;
		}
		// For instruments on ISLAND, only rows from market maker NSDQ are passed on; on any other
		// exchange every row is passed.
		if(!"ISLAND".equals(instr.exchange) || "NSDQ".equals(marketMaker)) {
			updateMktDepth(instum, position, operation, side, price, size);
		}
	}
	@Override
	public final void updateNewsBulletin(int msgId, int msgType, String message, String origExchange) {
		//nop
	}
	private String accountCode = "";
	@Override
	public final void managedAccounts(String accountsList) {
		// Keeps only the first account of the comma-separated list: "A1,A2" gives "A1".
		this.accountCode = accountsList.split(",")[0];
	}
	@Override
	public final void receiveFA(int faDataType, String xml) {
		//nop
	}
	@Override
	public final void historicalData(int reqId, String date, double open, double high, double low, double close, int volume, int count, double WAP, boolean hasGaps) {
		//nop
	}
	@Override
	public final void scannerParameters(String xml) {
		//nop
	}
	@Override
	public final void scannerData(int reqId, int rank, ContractDetails contractDetails, String distance, String benchmark, String projection, String legsStr) {
		//nop
	}
	@Override
	public final void scannerDataEnd(int reqId) {
		//nop
	}
	@Override
	public final void realtimeBar(int reqId, long time, double open, double high, double low, double close, long volume, double wap, int count) {
		//nop
	}
	@Override
	public final void currentTime(long time) {
		//nop
	}
	@Override
	public final void fundamentalData(int reqId, String data) {
		//nop
	}
	@Override
	public final void deltaNeutralValidation(int reqId, UnderComp underComp) {
		//nop
	}
	@Override
	public final void tickSnapshotEnd(int reqId){}
	@Override
	public final void marketDataType(int reqId, int marketDataType){}
	@Override
	public final void error(Exception e) {
		Logger2.error("TWS error", e);
	}
	@Override
	public final void error(String str) {
		Logger2.warn("TWS error: " + str);
	}
	@Override
	public final void error(int id, int errorCode, String errorMsg) {
		boolean needLog = true;
		switch (errorCode) {
		// Codes 354 and 200 show one notice per instrument, guarded by enabled, on a new thread.
		// Then 354 unsubscribes and 200 removes the instrument.
		case 354:
		case 200:
			ContractInstrument instr = (ContractInstrument)this.instruments.get(id);
			if (instr != null) {
				if (!instr.enabled) {
					instr.enabled = true;
					// The notice text is HTML so that it spans lines, and it names the error
					// message, symbol, exchange, code and id.
					String message = String.format("<html>%s:<br>%s @ %s<br>error code: %d; id: %d</html>", new Object[] { errorMsg, instr.accountId, instr.exchange, Integer.valueOf(errorCode), Integer.valueOf(id) });
					new Thread(new ErrorNotifier(this, message)).start();
				}
				if (errorCode == 354)
					unsubscribe(instr.accountId);
				else {
					removeInstrument(instr.accountId);
				}
			}
			break;
		case 317:
			// Code 317 enqueues a Tick with the current time and bidQty 5 into tradeStats when
			// stats exist, and returns without the error log. For an unknown id it breaks and the
			// error is logged.
			instr = (ContractInstrument)this.instruments.get(id);
			if (instr != null) {
				long ts = NanoClock.currentNanos();
				if (instr.tradeStats != null) {
					Tick update = new Tick();
					update.time = ts;
					update.bidQty = 5;
					instr.tradeStats.enqueueEvent(update);
				}
				return;
			}
			break;
		case 403:
			Utils.showMessage(this.host, errorMsg);
			// Code 403 shows the message and clears both depth sides of every instrument.
			for (OrderManager m : this.instruments.values()) {
				m.depthFor(true).clear();
				m.depthFor(false).clear();
			}
			break;
		case 201:
			// Records the id so that a later "Inactive" openOrder for it is not ignored.
			this.rejectedOrderIds.add(id);
			break;
		case 502:
			Utils.showMessage(this.host, "<html>" + "Cannot connect to TWS.<br>" + "1) Make sure that Interactive Brokers TWS is running<br>" + "2) Confirm that \"Enable ActiveX and Socket Clients\" is enabled on the TWS \"Configure->API\" menu" + "</html>");
			break;
		case 202:
			// Code 202 is logged at info level instead of as an error.
			needLog = false;
			Logger2.info(new Object[] { Integer.valueOf(errorCode), Integer.valueOf(id), errorMsg });
			break;
		case 1100:
			// The last case ends the switch; any code without a case is only logged as an error.
			handleConnectionLost("Connectivity between IB and TWS has been lost.");
		}
		
		if (needLog)
			Logger2.error("TWS error: ", Integer.valueOf(id), Integer.valueOf(errorCode), errorMsg);
	}
	@Override
	public final void connectionClosed() {
		handleConnectionLost("TWS connection closed.");
	}

	private void handleConnectionLost(String message) {
		// The host is marked disconnected before fini tears down the socket and instruments, and
		// the notice comes last.
		this.host.setConnected(false);
		fini();
		Logger2.warn(message);
		Utils.showMessage(this.host, message);
	}
	@Override
	public final void exitApplication() {
		System.exit(0);
	}
	@Override
	public final String formatLabel(String symbol, double price, int digits){
		return PriceFormatter.format(symbol, price, digits);
	}
	@Override
	public final TimeInForce[] getTimeInForces(){
		if(BuildInfo.ninjaLicensed) {
			// When licensed, only GTC and DAY are offered.
			return new TimeInForce[]{TimeInForce.GTC, TimeInForce.DAY};
		}
		return super.getTimeInForces();
	}
	@Override
	public final void resizeOrder(String symbol, int orderId, int newSize) {
		// The base class is updated first in every case; the socket is used only when licensed.
		super.resizeOrder(symbol, orderId, newSize);
		if(!BuildInfo.ninjaLicensed){
			return;
		}
		OrderManager instrument = getInstrument(symbol);
		if(instrument == null){
			Logger2.error("Instrument " + symbol + " not found");
			return;
		}
		Order2 order = instrument.ordersById.get(orderId);
		if(order == null){
			Logger2.error("order " + orderId + " not found");
			return;
		}
		// The new size is what is already filled plus newSize: filled 2 and newSize 3 give 5.
		// Sending again under the same id modifies the order.
		order.size = order.totalQty + newSize;
		this.socket.placeOrder(order.id, instrument.cast(Contract.class), order.cast(Order.class));
	}
	@Override
	public final void moveOrder(String symbol, int orderId, double newPrice) {
		// The base class is moved before the checks, so a MKT order throws only after
		// super.moveOrder has run.
		super.moveOrder(symbol, orderId, newPrice);
		if(!BuildInfo.ninjaLicensed){
			return;
		}
		OrderManager instrument = getInstrument(symbol);
		if(instrument == null){
			Logger2.error("Instrument " + symbol + " not found");
			return;
		}
		IbOrder order = (IbOrder)instrument.ordersById.get(orderId);
		if(order == null){
			Logger2.error("order " + orderId + " not found");
			return;
		}
		switch(order.type)
		{
		case MKT:
			throw new RuntimeException("Can't modify MKT");
		case LMT:
			order.limitPrice = newPrice;
			break;
		case STP:
			order.stopPrice = newPrice;
			break;
		case STP_LMT:
			// Once the stop has triggered, only the limit moves.
			if(order.stopTriggered){
				order.limitPrice = newPrice;
			}
			else {
				// keep the offset between stop and limit
				double d = order.limitPrice - order.stopPrice;
				// Moving both keeps the gap: stop 100, limit 101 and newPrice 105 give stop 105
				// and limit 106.
				order.stopPrice = newPrice;
				order.limitPrice = newPrice + d;
			}
			break;
		}
		// Sending again under the same id carries the new prices to the existing order.
		this.socket.placeOrder(order.id, instrument.cast(Contract.class), order.cast(Order.class));
	}
}
