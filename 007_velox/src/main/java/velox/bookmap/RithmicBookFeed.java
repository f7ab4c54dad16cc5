/*
 * Connects a Rithmic provider to the book map and relays traffic both ways. Market-data callbacks
 * (depth, quotes, trades) find the instrument by an upper-cased "SYMBOL.EXCHANGE" key, apply the
 * update with a local nanosecond timestamp, and pass it to the recorder. Order callbacks run only
 * when BuildInfo.ninjaLicensed is set. They map the provider's string order ids to internal
 * integer ids through orderIds and change orders while holding the shared lock. User commands from
 * the frame go the other way, to the provider. Account, PnL, order-line and fill reports are
 * passed to the listener lists filled by the add methods. setHost has to run first, because it
 * creates the alert dialog and starts the logon.
 */
package velox.bookmap;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import velox.common.Utils;
import velox.rithmic.IRithmicListener;
import velox.rithmic.RithmicProvider;

public class RithmicBookFeed extends AbstractBookMap
    implements CallbackRegistry, IRithmicListener {
  /**
   * Created only in setHost, so the callbacks that show messages through it need setHost to have
   * run.
   */
  private MessageDialog alerts;

  /**
   * Guards only the recordInstrument call in add_instrument.
   */
  private final Object listLock = new Object();
  /**
   * Receives the reset flags in onLoginSuccess and the account-wide metrics in onPnlUpdate.
   */
  private final List<ValueCallback> accountListeners = new ArrayList<ValueCallback>();
  /**
   * Receives the account label and its parts from onAccountSelected.
   */
  private final List<TripleStringCallback> accountSelectionListeners =
      new ArrayList<TripleStringCallback>();
  /**
   * Each order line from onLineUpdate goes to these listeners: to convertToMarket when the order
   * is working, otherwise to cancelOrder.
   */
  private final List<OrderActions> orderListeners = new ArrayList<OrderActions>();
  /**
   * Receives one OrderData per instrument-level update from onPnlUpdate.
   */
  private final List<SimpleCallback> pnlListeners = new ArrayList<SimpleCallback>();
  /**
   * Receives a fill and its order from onFillReport.
   */
  private final List<ObjectCallback> fillListeners = new ArrayList<ObjectCallback>();
  /**
   * Receives only the order lines that end in the CANCELLED state, together with their exchange
   * id.
   */
  private final List<TimedCallback> orderCancelListeners = new ArrayList<TimedCallback>();

  /**
   * view is this feed only in licensed builds and null otherwise. provider stays null here until a
   * connect attempt succeeds.
   */
  public RithmicBookFeed() {
    view = BuildInfo.ninjaLicensed ? this : null;
    BuildInfo.demo = true;
    feed = BrokerType.DEFAULT;
  }

  @Override
  public final String getFeedPrefix() {
    return "Rithmic";
  }

  /**
   * Unsubscribes the instrument in the background and removes it from the book map.
   */
  private void unsubscribeAndRemove(OrderManager instr) {
    // An unknown key makes getInstrument return null, so unsubscribing something not subscribed
    // does nothing.
    if (instr == null) {
      return;
    }
    // The unsubscribe runs on its own thread. The instrument is removed from the map at once,
    // without waiting for that thread.
    new Thread(new ChartUnsubscribeTask(this, instr)).start();
    removeInstrument(instr.accountId);
  }

  /*************************************************************************************************/
  /*********************************** Bookmap Integration *****************************************/
  /*************************************************************************************************/

  @Override
  public void add_instrument(String symbol, String exchange, double tickValue,
      double minPriceIncrement) {
    // Both arguments build the lookup key, for example exchange "cme" and symbol "es" give
    // "ES.CME". A key that already exists is removed first, so the id and instrument maps keep one
    // entry per key.
    String ticker = toInstrumentKey(exchange, symbol);
    if (instrumentIds.contains(ticker)) {
      removeInstrument(ticker);
    }

    // The id is assigned only after any earlier entry for the key has been removed.
    int instrId = instrumentIds.assignId(ticker);
    OrderManager instr = new OverlayInstrument(symbol, instrId, exchange, "", ticker);
    attach(instr);

    instr.tickSize = minPriceIncrement;
    instr.tickValue = tickValue;
    // symbol is overwritten with accountId. reportError later looks the instrument up by symbol,
    // so symbol has to match the lookup key.
    instr.symbol = instr.accountId;

    SubscribeRithmicDlg.saveSymbols(exchange, symbol);
    instruments.put(instrId, instr);
    host.addInstrument(instr.accountId);
    instr.resetStats();

    Logger2.trace("contractDetails", instr.instrumentId, instr.accountId, tickValue,
        minPriceIncrement);

    // Only this recording call is taken under listLock. The map and host updates above run without
    // it.
    synchronized (listLock) {
      recordInstrument("Rithmic", instr, instr.tickSize);
    }
  }

  @Override
  public void on_status(String baseSymbol, String exchange, double unrealizedPnl,
      int currentQuantity, double tickValue, int fillableQty) {
    // Position status is kept only in licensed builds. PendingPosition and PositionSummary are
    // created on the first status for the instrument and reused after that.
    if (!BuildInfo.ninjaLicensed) { return; }
    OrderManager instrument = getInstrument(toInstrumentKey(exchange, baseSymbol));
    if (instrument == null) return;
    if (instrument.pendingPosition == null) instrument.pendingPosition = new PendingPosition();
    if (instrument.positionSummary == null) instrument.positionSummary = new PositionSummary(instrument);
    PositionSummary summary = instrument.positionSummary;
    // Maps the provider's values onto the summary: unrealized PnL becomes totalPnl, current
    // quantity becomes netQty, and fillable quantity becomes totalQty. formatPnl then gets the
    // tick value.
    summary.totalPnl = unrealizedPnl;
    summary.netQty = currentQuantity;
    summary.totalQty = fillableQty;
    summary.formatPnl(tickValue);
  }

  @Override
  public void instrument_not_found(String baseSymbol, String exchange) {
    String ticker = toInstrumentKey(exchange, baseSymbol);
    Logger2.info("instrument_not_found" + ticker);
    String message = "\"" + ticker + "\" not found";
    // alerts is null until setHost has run.
    alerts.showMessage(message);
  }

  @Override
  public void fini() {
    Logger2.info("fini");
    // Clearing provider after shut_down means a second call skips the shutdown. The recorder is
    // closed in both cases.
    if (provider != null) {
      provider.shut_down();
      provider = null;
    }
    closeRecorder();
  }

  @Override
  public void on_depth_data(String baseSymbol, String exchange, boolean bid, double price,
      long qty, boolean reportTouchPrices) {
    String instrName = toInstrumentKey(exchange, baseSymbol);
    OrderManager instrument = getInstrument(instrName);
    if (instrument == null) {
      Logger2.trace("on_depth_data: unknown instrument: ", instrName);
      return;
    }
    // The timestamp is local arrival time from NanoClock, not a time sent by the exchange.
    long timestamp = NanoClock.currentNanos();
    // Narrows the quantity to int. A long above Integer.MAX_VALUE would wrap.
    int size = (int) qty;
    try {
      instrument.applyLevelPrice(timestamp, bid, price, size);
    }
    catch (Exception exc) {
      // A failed level update counts toward reportError's limit, keyed by instrument.symbol. After
      // more than five failures the instrument is removed.
      reportError(instrument.symbol, new Exception(
          "book error: " + instrName + " " + bid + " " + price + " " + size));
    }
    // The depth is recorded even when applying it to the book failed.
    recordDepth(instrument, bid, price, size);
  }

  @Override
  public void on_data(String baseSymbol, String exchange, boolean bid, double price2, long qty2) {
    String instrName = RithmicBookFeed.toInstrumentKey(exchange, baseSymbol);

    OrderManager instrument = getInstrument(instrName);
    if (instrument == null) {
      Logger2.info("on_data: unknown instrument: ", instrName);
      return;
    }
    // Quotes are applied only while started is false. Once it is set, every quote returns here.
    if (instrument.started) return;
    int qty = (int) qty2;
    long timestamp = NanoClock.currentNanos();
    instrument.updateQuote(timestamp, bid, price2, qty);
    if (bid)
      recordBid(instrument);
    else
      recordAsk(instrument);
  }

  @Override
  public void on_trade(String baseSymbol, String exchange, double price2, int qty,
      String aggressor) {
    String instrName = RithmicBookFeed.toInstrumentKey(exchange, baseSymbol);
    OrderManager instrument = getInstrument(instrName);
    if (instrument == null) {
      Logger2.info("order_book_reset: unknown instrument: ", instrName);
      return;
    }
    long timestamp = NanoClock.currentNanos();
    // "B" gives 1 and "S" gives -1. Any other value, including null, gives 0, because equals on
    // the literal never throws.
    int side = "B".equals(aggressor) ? 1 : "S".equals(aggressor) ? -1 : 0;
    instrument.onTrade(timestamp, price2, qty, side);
    recordTrade(instrument, side, 0);
  }

  @Override
  public final void setHost(BookMapFrame hst) {
    // super.setHost runs first so that host is set before the dialogs that use it. alerts is built
    // before connectToRithmic because the logon path and the callbacks after it show messages
    // through it.
    super.setHost(hst);
    this.alerts = new MessageDialog(hst, 1);
    connectToRithmic(hst);
  }

  /*************************************************************************************************/
  /********************************** User Commands ***********************************************/
  /*************************************************************************************************/


  @Override
  public final void subscribe(String baseSymbol, String exchange, String type) {
    // Only a key not yet in the map is sent to the provider. Nothing is added here, because
    // instruments enter the map only through add_instrument.
    String ticker = toInstrumentKey(exchange, baseSymbol);
    OrderManager instrument = getInstrument(ticker);
    if (instrument == null) {
      // An empty symbol or exchange only shows a message. A null argument fails at
      // toInstrumentKey's concatenation or at isEmpty.
      if (!baseSymbol.isEmpty() && !exchange.isEmpty()) {
        provider.subscribe(baseSymbol, exchange);
      } else {
        alerts.showMessage("Symbol and exchange can not be empty");
      }
    } else {
      alerts.showMessage("Already subscribed to " + ticker);
    }
  }

  @Override
  public final void unsubscribe(String key) {
    OrderManager instrument = getInstrument(key);
    unsubscribeAndRemove(instrument);
  }

  @Override
  public final void exitApplication() {
    Logger2.info("shut_down");
    // fini shuts the provider down and closes the recorder before the process exits. System.exit
    // does not return normally.
    fini();
    System.exit(0);
  }

  @Override
  public final void reportError(String instrument, Exception exc) {
    // Lookup uses the same key form as getInstrument, for example "ES.CME".
    OrderManager instr = getInstrument(instrument);
    if (instr == null) {
      Logger2.info("symbol", instrument, "not found");
      return;
    }
    // buyCount serves here as the per-instrument error counter. Errors one to five are only
    // logged. The sixth (6 > 5) removes the instrument and tells the user.
    ++instr.buyCount;
    if (instr.buyCount > 5) {
      unsubscribeAndRemove(instr);
      String message = "The data of " + instrument + " is corrupt (" + instr.buyCount + " errors). It needs to be closed.";
      Utils.showMessage(host, message, 2);
      Logger2.error(message, exc);
    } else {
      Logger2.error("error #" + instr.buyCount, exc);
    }
  }

  @Override
  public final String formatLabel(String baseSymbol, double price, int qty) {
    return PriceFormatter.format(baseSymbol, price, qty);
  }

  /**
   * Used when no RithmicConfiguration has been saved. The assert below checks that it is one of
   * the offered keys, but only when assertions are enabled.
   */
  private static final String DEFAULT_CONFIGURATION = "Rithmic Paper Trading|Default|Full";

  private void connectToRithmic(final BookMapFrame hst) {
    if (hst == null) return;
    // A provider left from an earlier connection is shut down first. If shut_down throws, the
    // error is logged and provider keeps its old reference.
    if (provider != null) {
      try {
        provider.shut_down();
        provider = null;
      } catch (Exception exc) {
        Logger2.error("", exc);
      }
    }
    String defaultConfig = AppSettings.getGeneral2("RithmicConfiguration");
    String[] options = RithmicParams.getKeys();
    assert Arrays.asList(options).contains(DEFAULT_CONFIGURATION);
    if (defaultConfig == null) defaultConfig = DEFAULT_CONFIGURATION;
    String defaultUsername = AppSettings.getGeneral2("RithmicUserName");
    final GatewayLogonDialog dlg = new GatewayLogonDialog(hst, "BookMap for Rithmic Logon",
        "Rithmic login:", "Rithmic password:", defaultUsername, options, defaultConfig);

    // Cancelling the logon dialog ends the application, so the connect steps below never run.
    dlg.setVisible(true);
    if (dlg.cancelled) {
      try {
        exitApplication();
      } catch (Exception exc) {
        Logger2.error("", exc);
      }
      return;
    }
    // A new semaphore with zero permits is made on each connect attempt, before the connect thread
    // starts.
    loginSemaphore = new Semaphore(0);

    String sysName = (String) dlg.systemCombo.getSelectedItem();
    String gwName = (String) dlg.gatewayCombo.getSelectedItem();
    boolean isAggregated = dlg.aggregatedCheckBox.isSelected();
    // The choice is resolved step by step: the system name selects a SymbolMap, the gateway name
    // selects its entry, and the aggregated flag picks the configuration line.
    SymbolMap gws = dlg.systems.get(sysName);
    AggregationVariants config = gws.entries.get(gwName);
    String value = config.linesByAggregation.get(isAggregated);
    AppSettings.setGeneral("RithmicUserName", dlg.getUserName());
    // The chosen line is saved, so the next logon dialog opens with it as the default.
    AppSettings.setGeneral("RithmicConfiguration", value);
    Logger2.info("Connecting to Rithmic using configuration: " + value);
    // Connecting runs on a background thread, so setHost returns without waiting for the
    // connection.
    new Thread(new RithmicConnectTask(this, dlg, value)).start();
  }

  @Override
  public final boolean accepts(double price) {
    return true;
  }

  @Override
  public final void placeOrder(String instrument, boolean isBuy, double price, double trigger,
      int amount, TimeInForce tif) {
    // The local order handling in super runs first. In licensed builds IOC is sent as "OC", and
    // DAY, FOK, GTC and OC are forwarded. Any other name throws after super has already run.
    super.placeOrder(instrument, isBuy, price, trigger, amount, tif);
    OrderManager instr = getInstrument(instrument);
    if (BuildInfo.ninjaLicensed) {
      String tif2 = tif == TimeInForce.IOC ? "OC" : tif.name();
      if ("DAY".equals(tif2) || "FOK".equals(tif2) || "GTC".equals(tif2) || "OC".equals(tif2)) {
        provider.send_order(instr.baseSymbol, instr.exchange, isBuy, price, trigger, amount,
            tif2);
      } else {
        throw new RuntimeException(tif2 + " not supported");
      }
    }
  }

  @Override
  public final void cancelOrder(String instrument, int orderId) {
    OrderManager instr = getInstrument(instrument);
    // Unlicensed builds cancel locally through super.
    if (!BuildInfo.ninjaLicensed) {
      super.cancelOrder(instrument, orderId);
      return;
    }
    // Turns the internal id back into the provider's order id. An id that was never assigned is
    // logged and skipped.
    String eid = orderIds.nameOf(orderId);
    if (eid == null) {
      Logger2.info("can't find order", orderId);
      return;
    }
    provider.cancel_order(instr.baseSymbol, instr.exchange, eid);
  }

  @Override
  public void on_new_order(String baseSymbol, String exchange, String orderId, boolean bid,
      double price2, int qty) {
    // The raw event is recorded before the instrument lookup, so the recorder also sees orders for
    // instruments that are not subscribed.
    if (!BuildInfo.ninjaLicensed) return;
    String instrName = toInstrumentKey(exchange, baseSymbol);
    OrderManager instrument = null;
    try {
      synchronized (lock) {
        Logger2.info("on_new_order: ", instrName, orderId, bid, price2, qty);
        recordNewOrder(NanoClock.currentNanos(), orderId, instrName, bid, price2, qty);
        instrument = getInstrument(instrName);
        if (instrument == null) {
          Logger2.info("symbol", instrName, "not found");
          return;
        }
        // An existing mapping is reused, for example one created by getOrAssignId in onLineUpdate,
        // so one provider id always maps to one internal id.
        Integer internalId = orderIds.findId(orderId);
        if (internalId == null) {
          internalId = orderIds.assignId(orderId);
        }
        // Every new order is built as a limit order with a NaN trigger, whatever its real type.
        Order2 order =
            new Order2(internalId, instrument, bid, OrderType.LMT, price2, Double.NaN, qty);
        instrument.submitOrder(order, NanoClock.currentNanos());
        if (instrument.pendingPosition == null) instrument.pendingPosition = new PendingPosition();
        adjustPosition(instrName, bid, price2);
      }
    } catch (Exception ex) {
      // Exceptions are logged and not passed on, so the provider's callback thread goes on.
      Logger2.error("on_new_order error:", ex);
    }
  }

  @Override
  public void on_order_rejected(String baseSymbol, String exchange, boolean isBuy, double price2,
      int qty, String message) {
    if (!BuildInfo.ninjaLicensed) return;
    String instrName = toInstrumentKey(exchange, baseSymbol);
    // The position is adjusted before the message is shown. An empty message leaves out the reason
    // line.
    adjustPosition(instrName, isBuy, price2);
    alerts.showMessage(
        "Order for " + instrName + " rejected." + (message.isEmpty() ? "" : "\nReason: " + message));
  }

  @Override
  public void on_order_failure(String baseSymbol, String exchange, boolean isBuy, double price2,
      String message) {
    if (!BuildInfo.ninjaLicensed) return;
    String instrName = toInstrumentKey(exchange, baseSymbol);
    // Works like on_order_rejected but with the failure wording.
    adjustPosition(instrName, isBuy, price2);
    alerts.showMessage(
        "Order failure for " + instrName + "." + (message.isEmpty() ? "" : "\nReason: " + message));
  }

  @Override
  public void on_order_updated(String baseSymbol, String exchange, String orderId, double price2,
      int qty, int status) {
    if (!BuildInfo.ninjaLicensed) return;
    String instrName = toInstrumentKey(exchange, baseSymbol);
    try {
      synchronized (lock) {
        Logger2.info("on_order_updated: ", instrName, orderId, price2, status);
        long timestamp = NanoClock.currentNanos();
        recordUpdateOrder(timestamp, orderId, price2, status);
        OrderManager instrument = getInstrument(instrName);
        if (instrument == null) {
          Logger2.info("symbol", instrName, "not found");
          return;
        }
        Integer internalId = orderIds.findId(orderId);
        // An order id that was never mapped is ignored without logging.
        if (internalId == null) return;
        Order2 order = instrument.ordersById.get(internalId);
        if (order == null) {
          Logger2.info("order", orderId, internalId, "not found");
          return;
        }
        // a missing (zero or NaN) price keeps the order's limit price
        double price = Math.abs(price2) < 0.000001 || Double.isNaN(price2) ? order.limitPrice : price2;
        // For example, price2 0.0 keeps limitPrice, while price2 4500.25 is used as given. qty is
        // stored as totalQty before updateOrder.
        order.totalQty = qty;
        instrument.updateOrder(order, NanoClock.currentNanos(), price, status);
      }
    } catch (Exception ex) {
      Logger2.error("on_order_updated error:", ex);
    }
  }

  @Override
  public void on_order_cancelled(String baseSymbol, String exchange, String orderId) {
    if (!BuildInfo.ninjaLicensed) return;
    String instrName = toInstrumentKey(exchange, baseSymbol);
    try {
      synchronized (lock) {
        Logger2.info("on_order_cancelled: ", instrName, orderId);
        recordCancelOrder(NanoClock.currentNanos(), orderId);
        OrderManager instrument = getInstrument(instrName);
        if (instrument == null) {
          Logger2.info("symbol", instrName, "not found");
          return;
        }
        Integer internalId = orderIds.findId(orderId);
        if (internalId == null) return;
        Order2 order = instrument.ordersById.get(internalId);
        if (order == null) {
          Logger2.info("order", orderId, internalId, "not found");
          return;
        }
        // The state is set to CANCELLED before markCancelled runs.
        order.state = OrderStatus.CANCELLED;
        instrument.markCancelled(order, NanoClock.currentNanos());
      }
    } catch (Exception ex) {
      Logger2.error("on_order_cancelled error:", ex);
    }
  }

  @Override
  public void on_execution(String baseSymbol, String exchange, String orderId, String execId, boolean isFinal,
      double fillPrice, int qty) {
    if (!BuildInfo.ninjaLicensed) return;
    String instrName = toInstrumentKey(exchange, baseSymbol);
    try {
      synchronized (lock) {
        Logger2.info("on_execution: ", instrName, orderId, fillPrice, qty);
        long timestamp = NanoClock.currentNanos();
        // The execution, and for a final one the fill, is recorded before the lookups, even if the
        // order is later found to be unknown.
        recordExecution(timestamp, orderId, fillPrice, qty);
        if (isFinal) recordFill(timestamp, orderId);
        OrderManager instrument = getInstrument(instrName);
        if (instrument == null) {
          Logger2.info("symbol", instrName, "not found");
          return;
        }
        Integer internalId = orderIds.findId(orderId);
        if (internalId == null) return;
        Order2 order = instrument.ordersById.get(internalId);
        if (order == null) {
          Logger2.info("order", orderId, internalId, "not found");
          return;
        }
        // The NamedItem carries the fill: weight is the price, index is the absolute quantity, and
        // key is the execution id. For example, qty -2 gives index 2.
        NamedItem item = new NamedItem(internalId);
        item.weight = fillPrice;
        item.index = Math.abs(qty);
        item.key = execId;
        instrument.onExecution(internalId, item, timestamp);
        // Only a final execution marks the order FILLED and inactive, after its fill has been
        // applied.
        if (isFinal) {
          order.state = OrderStatus.FILLED;
          instrument.markInactive(order);
        }
      }
    } catch (Exception ex) {
      Logger2.error("on_execution error:", ex);
    }
  }

  @Override
  public int select_account(String[] accounts) {
    // With one account, or in an unlicensed build, index 0 is chosen without asking.
    if (accounts.length != 1 && BuildInfo.ninjaLicensed) {
      AccountSelectorDialog dlg = new AccountSelectorDialog(host, accounts, false);
      dlg.setVisible(true);
      // A cancelled selection (-1) exits through System.exit, so -1 is not returned.
      if (dlg.selectedIndex == -1) exitApplication();
      return dlg.selectedIndex;
    }
    return 0;
  }

  @Override
  public final void cancelAll(String ticker) {
    if (!BuildInfo.ninjaLicensed) {
      super.cancelAll(ticker);
      return;
    }
    // Unlicensed builds use the base class. Otherwise the instrument's listener is expected to be
    // a BookmapPanel.
    OrderManager instrument = getInstrument(ticker);
    if (instrument == null) {
      Logger2.info("gui_cancel_orders(): instr ", ticker, "does not exist.");
      return;
    }
    // With order markers off, the configuration button fades and nothing is sent. Otherwise the
    // provider cancels all orders at the exchange.
    BookmapPanel view = (BookmapPanel) instrument.eventListener;
    if (!view.isOrderMarkersSelected()) {
      instrument.orderType.configButton.startFade();
      return;
    }

    provider.cancel_all(instrument.baseSymbol, instrument.exchange);
  }

  @Override
  public final void flatten(String ticker) {
    if (!BuildInfo.ninjaLicensed) {
      super.flatten(ticker);
      return;
    }
    OrderManager instrument = getInstrument(ticker);
    if (instrument == null) {
      Logger2.info("gui_cancel_orders(): instr ", ticker, "does not exist.");
      return;
    }
    // With order markers off, the configuration button fades instead of closing positions.
    BookmapPanel view = (BookmapPanel) instrument.eventListener;
    if (!view.isOrderMarkersSelected()) {
      instrument.orderType.configButton.startFade();
      return;
    }
    provider.close_positions(instrument.baseSymbol, instrument.exchange);
  }

  @Override
  public void onLoginFailed() {
    // The retry is handled by a LoginWaiter on a new thread, so this callback returns at once.
    new Thread(new LoginWaiter(this)).start();
  }

  @Override
  public void onEngineCreationFailed(int code, String message) {
    // Waits for the user to close the message, then takes the same path as a failed login.
    Logger2.error("EngineCreationFailed, code=" + code + ", message=" + message);
    try {
      alerts.showMessageAndWait("Check your internet connection.");
    } catch (InterruptedException exc) {
      Logger2.error("should not happen", exc);
    }
    onLoginFailed();
  }

  @Override
  public void onLoginSuccess() {
    ((RithmicWindow) host).subscribePanel.statusLabel.setVisible(false);
    host.setConnected(true);
    // Each account listener gets a null name and has both collateral flags cleared.
    for (ValueCallback b : accountListeners) {
      b.acceptName(null);
      b.acceptFlag(AccountMetric.collateralOnDeposit, false);
      b.acceptFlag(AccountMetric.cashExcess, false);
    }
  }

  @Override
  public void onForcedLogout() {
    try {
      alerts.showMessageAndWait(
          "Logout was forced. Did you exceed maximum number of simultaneous connections?");
    } catch (InterruptedException exc) {
      Logger2.error("", exc);
    }
    exitApplication();
  }

  @Override
  public void onAccountSelected(String accountId, String accountCode, String currency) {
    for (TripleStringCallback b : accountSelectionListeners) {
      // For example, id "A1", code "C" and currency "USD" give "A1/(C, USD)".
      b.accept(accountId + "/(" + accountCode + ", " + currency + ")", accountId, currency);
    }
  }

  @Override
  public void onPnlUpdate(long date, String symbol, String exchange, int netQuantity,
      double price, double unrealizedPnL, double realizedPnL, String transactionId,
      String transactionSource, double totalPnL) {
    // account-wide update when no symbol and exchange are given
    if (symbol == null && exchange == null) {
      // For example, totalPnL 10000, unrealized 200 and realized 300 give a balance of 9800, a
      // total P/L of 500, a previous-day balance of 9500 and a net liquidity of 10000.
      for (ValueCallback b : accountListeners) {
        b.acceptPriced(AccountMetric.accountBalance, null, totalPnL - unrealizedPnL);
        b.acceptPriced(AccountMetric.unrealizedProfitLoss, null, unrealizedPnL);
        b.acceptPriced(AccountMetric.realizedProfitLoss, null, realizedPnL);
        b.acceptPriced(AccountMetric.totalProfitLoss, null, unrealizedPnL + realizedPnL);
        b.acceptPriced(AccountMetric.previousDayBalance, null, totalPnL - unrealizedPnL - realizedPnL);
        b.acceptPriced(AccountMetric.netLiquidityValue, null, totalPnL);
      }
      return;
    }
    assert symbol != null;
    assert exchange != null;
    // OrderData carries the PnL row. The sign of netQuantity sets isBuy and its absolute value
    // sets size, so -3 gives a sell of size 3 and 0 gives isBuy false. stopPrice holds the
    // unrealized PnL and comment holds the transaction source.
    OrderData data = new OrderData();
    data.setId(0);
    data.date = date;
    data.setSymbol(toInstrumentKey(exchange, symbol));
    data.isBuy = netQuantity > 0;
    data.size = Math.abs(netQuantity);
    data.price = price;
    data.clientId = transactionId;
    data.stopPrice = unrealizedPnL;
    data.comment = transactionSource;
    for (SimpleCallback b : pnlListeners) {
      b.accept(data);
    }
  }

  @Override
  public void onLineUpdate(boolean buy, String baseSymbol, String exchange, double price,
      String ordType, double stopPrice, double openPrice, String clientId, long exchangeId,
      String symbol, int leavesQuantity, int quantity, String status, String completionCode,
      String orderText, String openClose, String mesType, String tif) {
    OrderStatus status2 = null;
    // This OrderManager, with id 0, is only a carrier for symbol and exchange. It is not put in
    // the instrument map.
    String key = toInstrumentKey(exchange, baseSymbol);
    OrderManager instrument = new OrderManager(key, 0, exchange, "", key);
    instrument.baseSymbol = baseSymbol;
    // getOrAssignId gives the same internal id as any earlier event with this client id.
    Order2 order =
        new LimitOrder(orderIds.getOrAssignId(clientId), instrument, buy, stopPrice, openPrice, leavesQuantity);
    order.totalQty = quantity;
    order.size = leavesQuantity;
    // The single fill holds the line's price and total quantity.
    NamedItem fill = new NamedItem(0);
    fill.weight = price;
    fill.index = quantity;
    order.fills.add(fill);
    OrderType ot = parseOrderType(ordType);
    order.type = ot;
    order.clOrdId = clientId;
    // The status is lowercased before matching. A status not listed, or "complete" with a
    // completion code other than "R", "F" or "C", leaves the state null. Completion codes are
    // matched case-sensitively.
    switch (status.toLowerCase()) {
      case "open pending":
      case "order sent to exch":
      case "order received by exch gateway":
      case "order received from client":
        status2 = OrderStatus.PENDING_SUBMIT;
        break;
      case "cancel received from client":
      case "cancel received by exch gateway":
      case "cancel sent to exch":
      case "cancel pending":
        status2 = OrderStatus.PENDING_CANCEL;
        break;
      case "modify received by exch gateway":
      case "modify sent to exch":
      case "modify pending":
        status2 = OrderStatus.PENDING_MODIFY;
        break;
      case "open":
      case "trigger pending":
      case "modified":
      case "partial":
      case "modified, trigger pending":
        status2 = OrderStatus.WORKING;
        break;
      case "complete":
        switch (completionCode) {
          case "R":
            status2 = OrderStatus.REJECTED;
            break;
          case "F":
            status2 = OrderStatus.FILLED;
            break;
          case "C":
            status2 = OrderStatus.CANCELLED;
            break;
          default:
            break;
        }
        break;
      default:
    }
    order.state = status2;
    order.timeInForce = parseTimeInForce(tif);
    order.text = orderText;
    // Only WORKING orders get the exchange id and go to convertToMarket. Every other state,
    // including null, goes to cancelOrder on the listeners.
    if (order.state == OrderStatus.WORKING) {
      order.exchangeId = exchangeId;
      for (OrderActions listener : orderListeners) {
        listener.convertToMarket(order);
      }
    } else {
      for (OrderActions listener : orderListeners) {
        listener.cancelOrder(order);
      }
    }
    // Cancelled lines are also reported with the exchange id, in addition to the cancelOrder call
    // above.
    if (order.state == OrderStatus.CANCELLED) {
      for (TimedCallback listener : orderCancelListeners) {
        listener.accept(order, exchangeId);
      }
    }
  }

  @Override
  public void onFillReport(boolean buy, int qty, String baseSymbol, String exchange,
      double fillPrice, double stopPrice, double openPrice, String ordType, String clientId,
      long fillDate, String symbol, int unused, int leavesQuantity, String text, String openClose,
      String mesType, String tif, String key) {
    // Reports whose key is "sod", in any case, are skipped.
    if ("sod".equalsIgnoreCase(key)) {
      return;
    }
    String instrName = toInstrumentKey(exchange, baseSymbol);
    // As in onLineUpdate, this is a carrier OrderManager that is not in the instrument map.
    OrderManager instrument = new OrderManager(instrName, 0, exchange, "", instrName);
    instrument.baseSymbol = baseSymbol;
    Order2 order = new LimitOrder(orderIds.getOrAssignId(clientId), instrument, buy, fillPrice,
        Double.NaN, qty);
    OrderType ot = parseOrderType(ordType);
    order.type = ot;
    order.clOrdId = clientId;
    order.timeInForce = parseTimeInForce(tif);
    order.text = text;
    // clientId must be numeric here. A non-numeric id throws NumberFormatException out of the
    // callback before any listener is called.
    NamedItem fill = new NamedItem(Integer.parseInt(clientId));
    fill.key = key;
    fill.index = qty;
    // The fill's weight takes fillPrice, which also goes into the order's price argument.
    fill.weight = fillPrice;
    // The fill date is stored as a decimal string in label.
    fill.label = Long.toString(fillDate);
    for (ObjectCallback listener : fillListeners) {
      listener.accept(fill, order);
    }
  }

  /**
   * This reverses placeOrder's mapping: "OC" becomes IOC, an empty string gives null, and other
   * names go to TimeInForce.fromString.
   */
  private static TimeInForce parseTimeInForce(String tif) {
    switch (tif) {
      case "OC":
        return TimeInForce.IOC;
      case "":
        return null;
      default:
        return TimeInForce.fromString(tif);
    }
  }

  /**
   * Only M, L, STP and SLMT have a type here. MIT, LIT, E and any other code give null.
   */
  private static OrderType parseOrderType(String type) {
    switch (type) {
      case "M":
        return OrderType.MKT;
      case "L":
        return OrderType.LMT;
      case "STP":
        return OrderType.STP;
      case "SLMT":
        return OrderType.STP_LMT;
      case "MIT":
      case "LIT":
      case "E":
      default:
        return null;
    }
  }

  @Override
  public void onAdminAlert(final String message) {
    alerts.showMessage("Admin alert: " + message);
  }

  @Override
  public void onNotify(final String message) {
    alerts.showMessage(message);
  }

  private static String toInstrumentKey(String exchange, String baseSymbol) {
    // exchange comes first among the parameters, but the key puts the symbol first. For example
    // ("cme", "es") gives "ES.CME".
    return (baseSymbol + "." + exchange).toUpperCase();
  }

  /**
   * The add methods append without checking for duplicates, so a callback registered twice is
   * called twice for each event.
   */
  @Override
  public final void addTripleCallback(TripleStringCallback tripleStringCallback) {
    accountSelectionListeners.add(tripleStringCallback);
  }

  @Override
  public final void addValueCallback(ValueCallback valueCallback) {
    accountListeners.add(valueCallback);
  }

  @Override
  public final void addAccountListener(OrderActions orderManager) {
    orderListeners.add(orderManager);
  }

  @Override
  public final void addSimpleCallback(SimpleCallback simpleCallback) {
    pnlListeners.add(simpleCallback);
  }

  @Override
  public final void addObjectCallback(ObjectCallback objectCallback) {
    fillListeners.add(objectCallback);
  }

  @Override
  public final void addTimedCallback(TimedCallback timedCallback) {
    orderCancelListeners.add(timedCallback);
  }

  @Override
  public final void cancelOrder(Order2 order) {
    // Sends a cancel for the order's client id.
    OrderManager security = order.security;
    // The cancel is addressed by clOrdId, which onLineUpdate and onFillReport set from the
    // provider's client id.
    provider.cancel_order(security.baseSymbol, security.exchange, order.clOrdId);
  }

  @Override
  public final void convertToMarket(Order2 order) {
    OrderManager security = order.security;
    // Unlike the other provider calls in this class, exchange is passed before baseSymbol.
    provider.modify_order_to_market_price(security.exchange, security.baseSymbol, order.clOrdId, 5);
  }

  @Override
  public final TimeInForce[] getTimeInForces() {
    // In licensed builds these are the four time-in-force values that placeOrder accepts.
    return BuildInfo.ninjaLicensed
        ? new TimeInForce[] {TimeInForce.DAY, TimeInForce.GTC, TimeInForce.FOK, TimeInForce.IOC}
        : super.getTimeInForces();
  }

  @Override
  public final OrderType[] getOrderTypes() {
    return BuildInfo.ninjaLicensed ? new OrderType[] {OrderType.MKT, OrderType.LMT}
        : super.getOrderTypes();
  }


  @Override
  public final void moveOrder(String instrument, int orderId, double price) {
    // The local move in super comes first. The provider then gets the order id from
    // orderIds.nameOf.
    super.moveOrder(instrument, orderId, price);
    if (BuildInfo.ninjaLicensed) {
      OrderManager instr = getInstrument(instrument);
      String eid = orderIds.nameOf(orderId);
      provider.move_order(instr.baseSymbol, instr.exchange, eid, price);
    }
  }

  @Override
  public final void resizeOrder(String instrument, int orderId, int size) {
    // Same order as moveOrder: local resize first, then the provider gets the new size.
    super.resizeOrder(instrument, orderId, size);
    if (BuildInfo.ninjaLicensed) {
      OrderManager instr = getInstrument(instrument);
      String eid = orderIds.nameOf(orderId);
      provider.modify_order_size(instr.baseSymbol, instr.exchange, eid, size);
    }    
  }

  /**
   * Set to null by fini and by connectToRithmic before a new connection is made.
   */
  RithmicProvider provider;
  /**
   * Replaced by a new zero-permit semaphore on each connect attempt. It is volatile, so other
   * threads see the replacement.
   */
  volatile Semaphore loginSemaphore;

}
