/*
 * Connects a websocket trading and market-data session (OrderBookManager) to a CqgOrderListener in
 * both directions. Host calls such as subscribe, order entry, modify, cancel and close are turned
 * into requests on the client. Session callbacks (contract metadata, quotes, orders, positions,
 * accounts, balances) are turned into listener calls. Per-contract state lives in three maps
 * filled by onContractMetadata(ContractMetadata), and later paths read those maps. Connect must
 * run before anything that touches client; onReconnected clears the caches and parks subscribed
 * instruments so the next onAccounts resolves them again.
 */
package velox.bookmap;

import bookmap.adapter.cqg.ICqgProvider;

import com.cqg.webapi.Proto;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

/**
 * Acts as the host-facing provider and as a TradingListener on the client, so order, market-data
 * and account events all come back through this one object.
 */
public final class CqgWebApiAdapter implements ICqgProvider, TradingListener {
  final CqgOrderListener listener;

  /**
   * Maps a contract symbol to its numeric contract id. Order methods look the alias up here and
   * return quietly when it is missing.
   */
  public final HashMap<String, Integer> contractIdsBySymbol = new HashMap<String, Integer>();

  /**
   * Reverse of contractIdsBySymbol, written in the same step. The order callbacks use it to drop
   * events for contracts that were never resolved.
   */
  private final HashMap<Integer, String> symbolsByContractId = new HashMap<Integer, String>();
  /**
   * Holds one InstrumentState per contract id, created at most once per id until the maps are
   * cleared.
   */
  public final HashMap<Integer, InstrumentState> instrumentsById = new HashMap<Integer, InstrumentState>();
  /**
   * Holds contracts whose requestId metadata callback has run. onPriceLevel ignores any contract
   * that is not in this set.
   */
  private final HashSet<Integer> subscribedContractIds = new HashSet<Integer>();

  public OrderBookManager client;
  private int accountId = 0;
  /**
   * Offset from onServerTime, added to statement dates and order times before they reach the
   * listener.
   */
  private long timeOffset = 0;
  /**
   * Statement date of the latest balance. updatePositions counts only matched trades dated after
   * it.
   */
  private long lastStatementDate = 0;
  /**
   * Holds the last balance seen per balance id, so an update can subtract the previous values
   * before adding the new ones.
   */
  private final HashMap<Integer, Proto.Balance> balancesById = new HashMap<Integer, Proto.Balance>();
  /**
   * Running per-currency sums. bidTotal holds balance, askTotal holds collateral, bidMax holds
   * cash excess and askMax holds MVO.
   */
  private final HashMap<String, DepthTotals> balancesByCurrency = new HashMap<String, DepthTotals>();

  /**
   * Instruments kept across a reconnect, keyed by symbol. Their symbols are re-resolved in
   * onAccounts, and their objects are reused by onContractMetadata.
   */
  private final HashMap<String, InstrumentState> pendingInstrumentsBySymbol = new HashMap<String, InstrumentState>();

  public CqgWebApiAdapter(CqgOrderListener listener) {
    this.listener = listener;

    // Registers with the listener at construction, so the adapter and the listener hold references
    // to each other from then on.
    listener.add_listener(this);
  }

  @Override
  public final void subscribe(String symbol, String exchangeName, String instrumentType) {
    // Only the symbol is passed to the client for resolution; exchangeName and instrumentType are
    // not used.
    client.resolveSymbol(symbol);
  }

  @Override
  public final void unsubscribe(String alias) {
    final Integer contractId = contractIdsBySymbol.get(alias);

    final InstrumentState instr = instrumentsById.get(contractId);
    if (contractId != null) {
      // remove returns true only when the contract was in the client's set, so the market-data
      // subscription is updated only for contracts the client actually held.
      if (client.contractIds.remove(contractId)) {
        try {
          client.updateMarketDataSubscription(contractId);
        } catch (final WebsocketNotConnectedException e) {
          // The send failure is logged rather than rethrown, so the local subscription state below
          // is still cleared when offline.
          Logger2.error("Error while unsubscribing (unsubscribing without internet connection?)", e);
        }
      }
      subscribedContractIds.remove(contractId);
      // Clearing pendingUpdate keeps onReconnected from parking this instrument, so it is not
      // re-resolved after a reconnect.
      instr.pendingUpdate = false;
    }
  }

  @Override
  public final String format_price(String symbol, double price) {
    // The symbol must already be mapped, since its InstrumentState supplies the precision code and
    // price scale.
    Integer contractId = contractIdsBySymbol.get(symbol);
    final InstrumentState instr = instrumentsById.get(contractId);

    int x = instr.precision;
    if (x >= 0 && x <= 15) {
      // Precision codes 0 to 15 mean decimal digits. The digit count is raised to what the price
      // scale needs: the scale is printed with seven decimals, and lastnz is the index of the last
      // character that is not '0'. For example, 0.25 gives "0.2500000", so lastnz is 3 and two
      // decimals are used. 1.0 gives "1.0000000", where the point is the last such character, so
      // zero decimals are used.
      String s = String.format(Locale.US, "%.7f", instr.priceScale);
      
      int lastnz = 0;
      for (int i=0;i<s.length();i++) {
        if (s.charAt(i) != '0') lastnz = i;
      }
      
      x = Math.max(x, lastnz - 1);
      return String.format(Locale.US, "%." + x + "f", price);
    }
    // Codes 101 to 110 show the price in fractions of 1/2^(code-100); for example, 105 gives 32nds
    // with no sub-fraction.
    if (101 <= x && x <= 110) return formatFractionalPrice(price, (int) Math.pow(2, x - 100), 1);
    // Codes 201 to 205 show 32nds or 64ths with a trailing sub-fraction of halves, quarters or
    // eighths. Any other code throws.
    switch (x) {
      case 201:
        return formatFractionalPrice(price, 32, 2);
      case 202:
        return formatFractionalPrice(price, 32, 4);
      case 203:
        return formatFractionalPrice(price, 32, 8);
      case 204:
        return formatFractionalPrice(price, 64, 2);
      case 205:
        return formatFractionalPrice(price, 64, 4);
    }
    throw new RuntimeException("Unknown price format");
  }

  private static String formatFractionalPrice(double price, int fr, int plus) {
    // Works in units of 1/(fr*plus) and adds 0.5 before flooring to the nearest unit.
    int r = (int) Math.floor(price * fr * plus + 0.5);
    StringBuilder sb = new StringBuilder();
    // The sign is taken after rounding. Rounding adds 0.5 and floors the signed value, so negative
    // halves round toward zero.
    if (r < 0) {
      sb.append("-");
      r = -r;
    }
    sb.append(r / (fr * plus));
    r %= fr * plus;
    // The width of the fraction field grows with the denominator, so 32nds and 64ths always print
    // two digits, for example "'05".
    int len = fr <= 8 ? 1 : fr <= 64 ? 2 : fr <= 512 ? 3 : 4;
    sb.append("'" + String.format("%0" + len + "d", r / plus));
    r %= plus;
    if (plus != 1) {
      // The sub-fraction is printed in tenths for halves and in hundredths otherwise. For example,
      // a remainder of 3 with plus 4 prints 100×3/4 = "75".
      len = plus == 2 ? 1 : plus == 4 ? 2 : 3;
      sb.append(String.format("%0" + len + "d", (plus == 2 ? 10 : 100) * r / plus));
    }
    return sb.toString();
  }

  @Override
  public final void Connect(String user, String password, boolean isDemo) {
    if (client != null) {
      // Any previous session is disconnected before it is replaced, so only one client is live at
      // a time.
      client.disconnect();
    }
    // The CqgServerUrl setting, when present, replaces both server addresses.
    final String serverUrl = AppSettings.getGeneral2("CqgServerUrl");
    client =
        new OrderBookManager(serverUrl != null ? URI.create(serverUrl)
            : isDemo ? URI.create("wss://demoapi.cqg.com/") : URI.create("wss://api.cqg.com:443/"), user,
            password);

    // The new client is wired as listener of its own session and dispatcher before connect. The
    // adapter is added to the client's listeners, so client events reach this object.
    client.listeners.add(this);
    client.session.connectionListeners.add(client);
    client.session.dispatcher.marketDataListeners.add(client);
    client.session.dispatcher.tradingListeners.add(client);
    client.session.dispatcher.balanceListeners.add(client);
    // The contract, position and order caches are emptied so that nothing from an earlier session
    // is replayed after connecting.
    client.contractIds.clear();
    client.positionStatuses.clear();
    client.orderStatuses.clear();
    client.session.connect();
  }

  @Override
  public final void fini() {

    contractIdsBySymbol.clear();
    symbolsByContractId.clear();
    instrumentsById.clear();
    // Unlike shut_down, a not-connected socket here is logged instead of propagated, so fini
    // finishes after the maps are cleared.
    try {
      client.disconnect();
    } catch (final WebsocketNotConnectedException ex) {
      Logger2.error("in CqgWebApiAdapter#fini", ex);
    }
  }

  public final void shut_down() {
    contractIdsBySymbol.clear();
    symbolsByContractId.clear();
    instrumentsById.clear();
    client.disconnect();
  }

  @Override
  public final void send_order(String alias, boolean is_buy, double limit_price, double stop_price, int qty,
      String duration) {
    if (!contractIdsBySymbol.containsKey(alias)) return;

    final int contractId = contractIdsBySymbol.get(alias);

    final InstrumentState instrument = instrumentsById.get(contractId);

    // duration must be the exact name of a Proto.Order.Duration constant; enum valueOf throws for
    // any other string.
    final Proto.Order.Duration orderDuration = Proto.Order.Duration.valueOf(duration);
    // NaN marks an absent price. With neither price the order is sent as a market order. With a
    // limit price only, a stop price only, or both, a built order is sent carrying the matching
    // tick prices, each with its own order-type code.
    if (Double.isNaN(stop_price)) {
      if (Double.isNaN(limit_price)) {
        client.submitMarketOrder(contractId, is_buy, qty, orderDuration);
      } else {
        final int limitPrice = instrument.priceToTicks(limit_price);

        client.sendOrder(client.buildOrder(contractId, is_buy, qty).setOrderType(2)
            .setLimitPrice(limitPrice).setDuration(orderDuration.getNumber()));
      }
    } else if (Double.isNaN(limit_price)) {
      final int stopPrice = instrument.priceToTicks(stop_price);

      client.sendOrder(client.buildOrder(contractId, is_buy, qty).setOrderType(3)
          .setStopPrice(stopPrice).setDuration(orderDuration.getNumber()));
    } else {
      final int limitPrice = instrument.priceToTicks(limit_price);
      final int stopPrice = instrument.priceToTicks(stop_price);

      client.sendOrder(client.buildOrder(contractId, is_buy, qty).setOrderType(4)
          .setLimitPrice(limitPrice).setStopPrice(stopPrice).setDuration(orderDuration.getNumber()));
    }

  }

  @Override
  public final void ModifyOrderPrice(String alias, String clOrderId, double price) {
    if (!contractIdsBySymbol.containsKey(alias)) return;

    final int contractId = contractIdsBySymbol.get(alias);

    final InstrumentState instrument = instrumentsById.get(contractId);
    // The new price is converted to ticks once, before the old order is looked up.
    final int n = instrument.priceToTicks(price);

    final OrderBookManager manager = client;

    final Proto.OrderStatus oldOrderStatus = manager.orderStatuses.get(clOrderId);
    // The order must be known to the client and belong to this alias's contract. Otherwise every
    // client listener is told the contract's order was cancelled, and nothing is sent.
    if (oldOrderStatus != null && oldOrderStatus.getOrder().getContractId() == contractId) {
      // A fresh client order id is generated for each modify. It is recorded in pendingClOrderIds
      // before sending, and the original id goes in origClOrderId.
      final String newClOrderId = UUID.randomUUID().toString();

      final Proto.ModifyOrder.Builder modifyOrder =
          Proto.ModifyOrder.newBuilder().setOrderId(oldOrderStatus.getOrderId()).setAccountId(manager.accountId)
              .setOrigClOrderId(oldOrderStatus.getOrder().getClOrderId()).setClOrderId(newClOrderId)
              .setWhenUtcTime(System.currentTimeMillis() / 1000);
      if (oldOrderStatus.getOrder().hasStopPrice()) {
        // For an order with both a stop and a limit price, the stop moves to the new price and the
        // limit keeps its tick distance. For example, old stop 1000 and old limit 998 with n =
        // 1010 give limit 1008 and stop 1010.
        if (oldOrderStatus.getOrder().hasLimitPrice()) {
          modifyOrder.setLimitPrice(n
              - (oldOrderStatus.getOrder().getStopPrice() - oldOrderStatus.getOrder().getLimitPrice()));
          modifyOrder.setStopPrice(n);
        } else {
          modifyOrder.setStopPrice(n);
        }
      } else {
        modifyOrder.setLimitPrice(n);
      }
      final Proto.OrderRequest.Builder informationRequest =
          Proto.OrderRequest.newBuilder().setModifyOrder(modifyOrder.build());
      manager.pendingClOrderIds.add(newClOrderId);
      manager.session.sendOrderRequest(informationRequest);
    } else {
      for (final TradingListener listener : manager.listeners) {
        listener.onCancelled(contractId);
      }
    }

  }

  @Override
  public final void ModifyOrderSize(String alias, String clOrderId, int size) {
    if (!contractIdsBySymbol.containsKey(alias)) return;

    final int contractId = contractIdsBySymbol.get(alias);

    final OrderBookManager manager = client;

    final Proto.OrderStatus oldOrderStatus = manager.orderStatuses.get(clOrderId);
    if (oldOrderStatus != null && oldOrderStatus.getOrder().getContractId() == contractId) {
      final String newClOrderId = UUID.randomUUID().toString();

      final Proto.ModifyOrder modifyOrder =
          Proto.ModifyOrder.newBuilder().setOrderId(oldOrderStatus.getOrderId()).setAccountId(manager.accountId)
              .setOrigClOrderId(oldOrderStatus.getOrder().getClOrderId()).setClOrderId(newClOrderId)
              .setWhenUtcTime(System.currentTimeMillis() / 1000).setQty(size + oldOrderStatus.getFillQty()).build();
      final Proto.OrderRequest.Builder informationRequest = Proto.OrderRequest.newBuilder().setModifyOrder(modifyOrder);
      manager.pendingClOrderIds.add(newClOrderId);
      manager.session.sendOrderRequest(informationRequest);
    } else {
      for (final TradingListener listener : manager.listeners) {
        listener.onCancelled(contractId);
      }
    }

  }

  @Override
  public final void cancel_order(String alias, String clOrderId) {
    if (!contractIdsBySymbol.containsKey(alias)) return;

    final int contractId = contractIdsBySymbol.get(alias);

    final OrderBookManager manager = client;

    manager.cancelOrder(contractId, clOrderId);
  }

  @Override
  public final void cancel_all(String alias) {
    if (!contractIdsBySymbol.containsKey(alias)) return;

    final int contractId = contractIdsBySymbol.get(alias);
    final OrderBookManager manager = client;
    manager.cancelAllOrders(contractId);
  }

  @Override
  public final void close_positions(String alias) {
    if (!contractIdsBySymbol.containsKey(alias)) return;

    final int contractId = contractIdsBySymbol.get(alias);
    final OrderBookManager manager = client;

    // Working orders are cancelled first, so none can fill while the position is being closed.
    manager.cancelAllOrders(contractId);
    int closeQty;
    final Proto.PositionStatus status = manager.positionStatuses.get(contractId);
    if (status != null) {
      closeQty = 0;
      // All open-position quantities for the contract are summed into one market order. A short
      // position is closed by a buy, because is_buy takes getIsShortOpenPosition; for example, two
      // short lots of 2 and 3 give a buy of 5.
      final Iterator<Proto.OpenPosition> iterator = status.getOpenPositionList().iterator();
      while (iterator.hasNext()) {
        final Proto.OpenPosition position = iterator.next();
        closeQty += position.getQty();
      }

      // No order is sent when there is no position status or when the quantities sum to zero.
      if (closeQty != 0) {
        manager.submitMarketOrder(contractId, status.getIsShortOpenPosition(), closeQty, Proto.Order.Duration.DAY);
      }
    }
  }

  @Override
  public final void onServerTime(long timeOffset) {
    this.timeOffset = timeOffset;
    listener.on_aux("CQG Web API successfully connected.");
  }

  @Override
  public final void onSymbolStatus(String text, boolean error) {
    // The text is passed on as a connection-failure warning, with the error flag passed through.
    listener.on_warn("CQG Web API connection failed: " + text, error);
  }

  @Override
  public final void onSymbolUpdate(String reason, boolean isDisconnected) {
    // A forced disconnection is reported through onError with a closing message; any other
    // disconnection is only an informational message.
    if (isDisconnected) {
      listener.onError("Bookmap will close. Forced disconnection: " + reason);
    } else {
      listener.on_aux("CQG Web API disconnected: " + reason);
    }
  }

  @Override
  public final void onResponse(String id, String reason) {
    // The id and reason are forwarded as an instrument-not-found report.
    listener.instrument_not_found(id, reason);
  }

  @Override
  public final void onContractMetadata(String requestId, Proto.ContractMetadata contractMetaData) {
    final int contractId = contractMetaData.getContractId();
    // The plain metadata callback must already have run for this contract, since it creates the
    // InstrumentState read here.
    final InstrumentState state = instrumentsById.get(contractId);
    subscribedContractIds.add(contractId);
    // Marking the instrument subscribed and pendingUpdate lets price levels through and lets
    // onReconnected keep it.
    state.pendingUpdate = true;

    // When the request id names a parked instrument, the host already knows that instrument, so it
    // is not added again.
    final InstrumentState s = pendingInstrumentsBySymbol.remove(requestId);
    if (s == null) {
      listener.add_instrument(state.symbol, requestId, state.priceScale, state.minPrice);
    }

    final OrderBookManager manager = client;
    final int subscribedContractId = contractId;

    // Matching orders are first copied out of the client's order map. Only the WORKING ones are
    // then replayed as submitted, so the host sees orders that existed before this subscription.
    final ArrayList<Proto.OrderStatus> orderStatuses2 = new ArrayList<Proto.OrderStatus>();
    for (final Proto.OrderStatus orderStatus : manager.orderStatuses.values()) {
      assert orderStatus.hasOrder();

      if (orderStatus.getOrder().getContractId() != subscribedContractId) continue;
      orderStatuses2.add(orderStatus);
    }

    for (final Proto.OrderStatus orderStatus2 : orderStatuses2) {
      if (Proto.OrderStatus.Status.valueOf(orderStatus2.getStatus()) != Proto.OrderStatus.Status.WORKING) continue;
      final Proto.Order order = orderStatus2.getOrder();
      listener.on_order_submitted(state.symbol, orderStatus2.getChainOrderId(), order.getSide() == 1,
          state.priceFor(orderPrice(order), order.getSide() == 1), orderStatus2.getRemainingQty());
    }
  }

  /**
   * A limit price takes precedence over a stop price. Integer.MIN_VALUE is returned when the order
   * has neither, as with a market order.
   */
  private static int orderPrice(Proto.Order o) {
    if (o.hasLimitPrice()) return o.getLimitPrice();
    if (o.hasStopPrice()) return o.getStopPrice();
    return Integer.MIN_VALUE;
  }

  @Override
  public final void onContractMetadata(Proto.ContractMetadata contractMetaData) {
    final int contractId = contractMetaData.getContractId();

    // Only the first metadata for a contract id is used. Later copies are ignored until
    // onReconnected clears the maps.
    if (instrumentsById.containsKey(contractId)) return;

    final String s = contractMetaData.getContractSymbol();
    final double minPrice = contractMetaData.getTickSize();
    final double priceScale = contractMetaData.getCorrectPriceScale();
    final String exchangeName = contractMetaData.getCurrency();
    // The contract's currency is stored as exchangeName, its description as exchangeId, and tick
    // value divided by tick size as dollarToTick.
    final double dollarToTick = contractMetaData.getTickValue() / minPrice;
    final int precision = contractMetaData.getDisplayPriceScale();
    final String exchangeId = contractMetaData.getDescription();

    contractIdsBySymbol.put(s, contractId);
    symbolsByContractId.put(contractId, s);
    // A parked instrument with the same symbol is reused with its earlier values. It stays parked
    // until the requestId callback removes it.
    InstrumentState state = pendingInstrumentsBySymbol.get(s);
    if (state == null) {
      state = new InstrumentState(this, minPrice, priceScale, dollarToTick, precision, s, exchangeName, exchangeId);
    }

    instrumentsById.put(contractId, state);
  }

  @Override
  public final void onMarketData(Proto.RealTimeMarketData marketData) {
    final int contractId = marketData.getContractId();
    final InstrumentState instrument;
    if ((instrument = instrumentsById.get(contractId)) == null) return;

    if (marketData.hasSnapshotValues()) {
      Proto.MarketSnapshotValues values = marketData.getSnapshotValues();
      if (values.hasTotalVolume()) {
        // The total volume from a snapshot becomes the sequence value sent with each later trade.
        instrument.sequence = values.getTotalVolume();
      }
    }

    final boolean reset = marketData.hasIsSnapshot() && marketData.getIsSnapshot();
    final List<Proto.Quote> BIDS_REQUEST = new ArrayList<Proto.Quote>();
    final List<Proto.Quote> ASKS_REQUEST = new ArrayList<Proto.Quote>();

    for (final Proto.Quote quote : marketData.getQuoteList()) {
      switch (quote.getType()) {
        case 0: {
          // trade
          instrument.lastTrade = quote;
          final int tradePrice = quote.getPrice();
          // aggressor side: 1 at or above best ask, -1 at or below best bid, 0 otherwise or when the book is crossed
          int side = 0;
          if (instrument.bestBid.getPrice() <= instrument.bestAsk.getPrice()) {
            if (tradePrice >= instrument.bestAsk.getPrice()) {
              side = 1;
            } else if (tradePrice <= instrument.bestBid.getPrice()) {
              side = -1;
            }
          }
          // Trade prices arrive in ticks and are scaled by tickSize. Each trade also refreshes
          // position P/L against the new last trade.
          instrument.owner.listener.on_trade(instrument.symbol, quote.getPrice() * instrument.tickSize,
              (int) quote.getVolume(), side, instrument.sequence);
          updatePositions(contractId);
          break;
        }
        case 1:
          // best bid
          instrument.bestBid = quote;
          instrument.publishSnapshot();
          BIDS_REQUEST.add(quote);
          break;
        case 2:
          // best ask
          instrument.bestAsk = quote;
          instrument.publishSnapshot();
          ASKS_REQUEST.add(quote);
          break;
        case 3:
          // bid
          BIDS_REQUEST.add(quote);
          break;
        case 4:
          // ask
          ASKS_REQUEST.add(quote);
          break;
      }
    }

    // Depth is applied after all quotes are sorted. Both sides are updated even when a side's list
    // is empty, so a snapshot reset reaches both sides.
    instrument.updateDepth(true, BIDS_REQUEST, reset);
    instrument.updateDepth(false, ASKS_REQUEST, reset);
  }

  @Override
  public final void onAccounts(List<Proto.Account> accounts) {
    int accountIndex = 0;
    // An account is chosen only on the first call. With several accounts, the listener picks an
    // index from a comma-separated list of "brokerageId/name" pairs. Later calls, including those
    // after a reconnect, keep the same account id.
    if (accountId == 0) {
      if (accounts.size() > 1) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < accounts.size(); ++i) {
          final Proto.Account acc = accounts.get(i);
          if (i != 0) {
            sb.append(',');
          }
          sb.append(acc.getBrokerageAccountId()).append('/').append(acc.getName());
        }
        final String visible = sb.toString();
        accountIndex = listener.select_account(visible);
      }
      accountId = accounts.get(accountIndex).getAccountId();
    }

    Proto.Account account = null;
    // The chosen id must appear in the list, because account is dereferenced without a check.
    for (int i = 0; i < accounts.size(); ++i) {
      final Proto.Account acc = accounts.get(i);
      if (acc.getAccountId() == accountId) {
        account = acc;
      }
    }
    accountId = account.getAccountId();

    final String accountName = account.getName();
    final String accountCode = account.getBrokerageAccountId();
    final String visibleAccountId = String.valueOf(accountId);
    final String brokerageName = client.brokerages.get(accountId).brokerageName;

    listener.onAccountUpdate(visibleAccountId, accountName, accountCode, brokerageName);

    // Symbols parked by onReconnected are resolved again now that an account is known.
    for (final String alias : pendingInstrumentsBySymbol.keySet()) {
      client.resolveSymbol(alias);
    }

    client.accountId = accountId;
    // subscribe to position and order updates of the selected account
    final int subscribedAccountId = client.accountId;
    // The position and order subscription for the account is sent only while the session is
    // connected. The currency-rate and statement-balance requests below are sent regardless.
    if (client.session.isConnected()) {
      final Proto.TradeSubscription subscription = Proto.TradeSubscription.newBuilder()
          .addSubscriptionScope(Proto.TradeSubscription.SubscriptionScope.POSITIONS.getNumber())
          .addSubscriptionScope(Proto.TradeSubscription.SubscriptionScope.ORDERS.getNumber())
          .setPublicationType(Proto.TradeSubscription.PublicationType.ACCOUNT.getNumber())
          .setAccountId(subscribedAccountId).setSubscribe(true).setId(++client.session.requestCounter).build();
      final Proto.ClientMsg message = Proto.ClientMsg.newBuilder().addTradeSubscription(subscription).build();
      client.session.connection.send(message);
    }
    client.session.sendInformationRequest(Proto.InformationRequest.newBuilder().setSubscribe(true)
        .setCurrencyRatesRequest(Proto.CurrencyRatesRequest.getDefaultInstance()));
    client.session.sendInformationRequest(Proto.InformationRequest.newBuilder()
        .setLastStatementBalancesRequest(Proto.LastStatementBalancesRequest.getDefaultInstance()).setSubscribe(true));
    listener.onStart();
  }

  @Override
  public final void onPriceLevel(int contractId, int askSize, double lastPrice, int lastSize, int bidLevels,
      int askLevels) {
    // Values are taken only for contracts whose requestId metadata has arrived; they are copied
    // into levelState and then reported.
    if (!subscribedContractIds.contains(contractId)) return;

    final InstrumentState instrument = instrumentsById.get(contractId);

    final QuoteState levelState = instrument.levelState;
    levelState.askSize = askSize;
    levelState.lastPrice = lastPrice;
    levelState.lastSize = lastSize;
    levelState.bidLevels = bidLevels;
    levelState.askLevels = askLevels;

    reportStatus(contractId);
  }

  @Override
  public final void onPositionStatus(Proto.PositionStatus positionStatus) {
    final int contractId = positionStatus.getContractId();

    final InstrumentState instrument = instrumentsById.get(contractId);
    assert instrument != null;

    // The position status is replaced as a whole, and P/L is recomputed from it straight away.
    instrument.positionStatus = positionStatus;
    updatePositions(contractId);
  }

  @Override
  public final void onTradeStatus(int contractId, String clOrderId, boolean auto, int price, int remainingSize) {
    if (!symbolsByContractId.containsKey(contractId)) return;

    final String s = symbolsByContractId.get(contractId);
    final InstrumentState instrument = instrumentsById.get(contractId);
    // Tick prices are converted through priceFor with the order side; onHistory instead scales its
    // price directly by tickSize.
    listener.on_order_submitted(s, clOrderId, auto, instrument.priceFor(price, auto), remainingSize);
  }

  @Override
  public final void onTradeStatusExt(int contractId, String clOrderId, boolean is_buy, int limit_price, int qty,
      int filledQty) {
    if (!symbolsByContractId.containsKey(contractId)) return;

    final String s = symbolsByContractId.get(contractId);
    final InstrumentState instrument = instrumentsById.get(contractId);
    listener.on_order_updated(s, clOrderId, instrument.priceFor(limit_price, is_buy), qty, filledQty);
  }

  @Override
  public final void onHistory(int contractId, String clOrderId, int price, int remainingSize2) {
    if (!symbolsByContractId.containsKey(contractId)) return;

    final String s = symbolsByContractId.get(contractId);
    final InstrumentState instrument = instrumentsById.get(contractId);
    listener.on_execution(s, clOrderId, instrument.tickSize * price, remainingSize2);
  }

  @Override
  public final void onRequestError(int contractId, String clOrderId) {
    if (!symbolsByContractId.containsKey(contractId)) return;

    final String s = symbolsByContractId.get(contractId);
    listener.on_order_filled(s, clOrderId);
  }

  @Override
  public final void onTradeResult(int contractId, String clOrderId, boolean is_buy, int limit_price, int qty,
      String text) {
    // The warning text is reported even when the contract is unknown and the rejection itself is
    // then dropped.
    if (text != null) {
      listener.on_warn(text, true);
    }

    if (!symbolsByContractId.containsKey(contractId)) return;

    final String s = symbolsByContractId.get(contractId);
    final InstrumentState instrument = instrumentsById.get(contractId);
    listener.on_order_rejected(s, clOrderId, is_buy, instrument.priceFor(limit_price, is_buy), qty);
  }

  @Override
  public final void onRejected(int contractId, String clOrderId) {
    if (!symbolsByContractId.containsKey(contractId)) return;

    final String s = symbolsByContractId.get(contractId);
    listener.on_order_canceled(s, clOrderId);
  }

  @Override
  public final void onResultCode(int contractId) {
    if (!symbolsByContractId.containsKey(contractId)) return;

    symbolsByContractId.get(contractId);
  }

  @Override
  public final void onCancelled(int contractId) {
    if (!symbolsByContractId.containsKey(contractId)) return;

    symbolsByContractId.get(contractId);
  }

  @Override
  public final void onBalance(Proto.Balance balance) {
    final int balanceId = balance.getId();
    final String currency = balance.getCurrency();

    // Every balance moves lastStatementDate, which changes which matched trades updatePositions
    // counts.
    lastStatementDate = balance.getStatementDate();

    DepthTotals pair = balancesByCurrency.get(currency);
    if (pair == null) {
      pair = new DepthTotals();
      balancesByCurrency.put(currency, pair);
    }

    // Repeated updates under the same balance id replace the previous values instead of adding to
    // them. For example, USD id 7 reported as 1000 and then 1200 leaves bidTotal at 1200.
    Proto.Balance oldBalance = balancesById.get(balanceId);
    if (oldBalance != null) {
      pair.bidTotal -= oldBalance.getBalance();
      pair.askTotal -= oldBalance.getCollateral();
      pair.bidMax -= oldBalance.getCashExcess();
      pair.askMax -= oldBalance.getMvo();
    }

    balancesById.put(balanceId, balance);
    pair.bidTotal += balance.getBalance();
    pair.askTotal += balance.getCollateral();
    pair.bidMax += balance.getCashExcess();
    pair.askMax += balance.getMvo();
    updateAccountBalances();
    // Balances change the account metrics of every instrument, so positions are recomputed for all
    // known contracts.
    for (Integer x : instrumentsById.keySet()) {
      updatePositions(x);
    }
  }

  @Override
  public final void onCurrencyRates(Proto.BrokerageCurrencyRates currencyRates) {
    // The master currency goes to onSymbolUpdate, and each rate goes to onBalance with its
    // currency.
    listener.onSymbolUpdate(currencyRates.getMasterCurrency());
    for (Proto.CurrencyRate r : currencyRates.getCurrencyRateList()) {
      listener.onBalance(r.getCurrency(), r.getRate());
    }
  }

  @Override
  public final void onError(String message) {
    listener.on_warn(message, true);
  }

  @Override
  public final void onDisconnected() {
    listener.onStop();
    listener.on_warn("CQG Web API disconnected. Reconnecting...", true);
  }

  @Override
  public final void onReconnected() {
    listener.on_warn("Reconnected succesfully", true);
    listener.onDisconnect2();

    // remember subscribed instruments so they are resolved again, then reset the cached state
    for (InstrumentState i : instrumentsById.values()) {
      if (i.pendingUpdate) pendingInstrumentsBySymbol.put(i.symbol, i);
    }
    contractIdsBySymbol.clear();
    symbolsByContractId.clear();
    instrumentsById.clear();
    subscribedContractIds.clear();
    balancesById.clear();
    balancesByCurrency.clear();
  }

  private void updatePositions(int contractId) {
    final InstrumentState instr = instrumentsById.get(contractId);

    final Proto.PositionStatus ps = instr.positionStatus;
    if (ps == null) return;

    final QuoteState levelState = instr.levelState;
    // In levelState, bidSize collects matched quantity after the last statement, bidPrice collects
    // realized P/L, and askPrice collects unrealized P/L. Each is zeroed before being summed
    // again.
    levelState.bidSize = 0;
    levelState.bidPrice = 0;
    levelState.askPrice = 0;
    for (Proto.PurchaseAndSalesGroup p : ps.getPurchaseAndSalesGroupList()) {
      boolean update = false;
      for (Proto.MatchedTrade r : p.getMatchedTradeList()) {
        if (r.getStatementDate() > lastStatementDate) {
          levelState.bidSize += Math.abs(r.getQty());
          update = true;
        }
      }
      // A group's realized P/L is counted only when at least one of its matched trades is newer
      // than lastStatementDate.
      if (update) levelState.bidPrice += p.getRealizedProfitLoss();
    }

    for (final Proto.OpenPosition p : ps.getOpenPositionList()) {
      final boolean isLong = !ps.getIsShortOpenPosition();

      final int size = p.getQty();
      // The entry price minus the last trade price is flipped in sign for longs. For example, a
      // long entry at 100.0 with a last trade of 100.25 gives 0.25 per unit; with size 2 this is
      // 0.5, then it is scaled by minPrice. A last trade with zero volume gives 0.
      double profit = p.getPrice() - instr.lastTrade.getPrice() * instr.tickSize;
      if (instr.lastTrade.getVolume() == 0) {
        profit = 0;
      }
      profit *= isLong ? -1 : 1;
      double totalPL = profit * size;
      double dollars = totalPL * instr.minPrice;
      final OrderData orderData = new OrderData();
      orderData.setId(p.getId());
      orderData.date = p.getStatementDate() + timeOffset;
      orderData.setSymbol(instr.symbol);
      orderData.isBuy = isLong;
      orderData.size = size;
      orderData.price = p.getPrice();
      orderData.clientId = instr.exchangeName;
      // Unrealized dollars travel in the stopPrice field and the currency in clientId of each
      // OrderData sent to onPosition.
      orderData.stopPrice = dollars;
      orderData.comment = instr.accountId;
      levelState.askPrice += dollars;
      listener.onPosition(orderData);
    }
    updateAccountBalances();
    reportStatus(contractId);
  }

  private void updateAccountBalances() {
    // Currencies come from both balance reports and instruments, so a currency with positions but
    // no balance still gets all eight metrics, with zero balance.
    HashSet<String> set = new HashSet<>();
    set.addAll(balancesByCurrency.keySet());
    for (InstrumentState i : instrumentsById.values()) {
      set.add(i.exchangeName);
    }

    for (String s : set) {
      double balance = 0;
      double collateral = 0;
      double excess = 0;
      double realized = 0;
      double unrealized = 0;

      DepthTotals totals = balancesByCurrency.get(s);
      if (totals != null) {
        balance += totals.bidTotal;
        collateral += totals.askTotal;
        excess += totals.bidMax;
        // Realized adds the MVO sum to the instruments' realized P/L. Account balance is balance
        // plus realized; net liquidity also adds unrealized.
        realized += totals.askMax;
      }

      for (InstrumentState instrument : instrumentsById.values()) {
        if (instrument.exchangeName.equals(s)) {
          realized += instrument.levelState.bidPrice;
          unrealized += instrument.levelState.askPrice;
        }
      }
      listener.onTrade(AccountMetric.accountBalance, s, balance + realized);
      listener.onTrade(AccountMetric.realizedProfitLoss, s, realized);
      listener.onTrade(AccountMetric.unrealizedProfitLoss, s, unrealized);
      listener.onTrade(AccountMetric.totalProfitLoss, s, unrealized + realized);
      listener.onTrade(AccountMetric.previousDayBalance, s, balance);
      listener.onTrade(AccountMetric.collateralOnDeposit, s, collateral);
      listener.onTrade(AccountMetric.netLiquidityValue, s, unrealized + realized + balance);
      listener.onTrade(AccountMetric.cashExcess, s, excess);
    }
  }

  /**
   * The argument is a contract id. P/L is realized plus unrealized, a NaN last price is shown as
   * "--", and the final value is matched quantity plus askLevels.
   */
  private void reportStatus(int nInstrumentIndex) {
    final InstrumentState instr = instrumentsById.get(nInstrumentIndex);
    final QuoteState s = instr.levelState;
    listener.on_status(instr.symbol, s.bidPrice + s.askPrice, s.askSize,
        Double.isNaN(s.lastPrice) ? "--" : String.format("%.10f", s.lastPrice), s.lastSize, s.bidLevels, s.bidSize
            + s.askLevels);
  }

  @Override
  public final void onOrderStatus(Proto.OrderStatus cur) {
    // The order's contract must already be in instrumentsById. Stop prices are scaled by tickSize,
    // or passed as NaN when absent.
    final InstrumentState instrument = instrumentsById.get(cur.getOrder().getContractId());

    final Proto.Order order = cur.getOrder();
    final Proto.OrderStatus.Status status = Proto.OrderStatus.Status.valueOf(cur.getStatus());

    switch (status) {
      // Working orders go to onOrderUpdateLegacy without a status time. Every other status goes to
      // onOrderUpdate with the status time shifted by timeOffset.
      case WORKING:
        listener.onOrderUpdateLegacy(
            instrument.symbol,
            cur.getChainOrderId(), order.getSide() == 1,
            instrument.priceFor(orderPrice(order), order.getSide() == 1),
            order.hasStopPrice() ? order.getStopPrice() * instrument.tickSize : Double.NaN,
            Proto.Order.OrderType.valueOf(order.getOrderType()),
            cur.getRemainingQty(),
            cur.getSubmissionUtcTime() + timeOffset,
            Proto.OrderStatus.Status.valueOf(cur.getStatus()),
            Proto.Order.Duration.valueOf(order.getDuration()).name(),
            order.getAccountId(), cur.getTransactionStatusList(), timeOffset, instrument.tickSize);
        break;
      default:
        final List<?> transactionStatuses = cur.getTransactionStatusList();
        if (transactionStatuses != null && transactionStatuses.size() > 0) {
          cur.getTransactionStatus(transactionStatuses.size() - 1).getTextMessage();
        }
        listener.onOrderUpdate(
            instrument.symbol,
            cur.getChainOrderId(), order.getSide() == 1,
            instrument.priceFor(orderPrice(order), order.getSide() == 1),
            order.hasStopPrice() ? order.getStopPrice() * instrument.tickSize : Double.NaN,
            Proto.Order.OrderType.valueOf(order.getOrderType()),
            cur.getRemainingQty(),
            cur.getSubmissionUtcTime() + timeOffset,
            Proto.OrderStatus.Status.valueOf(cur.getStatus()),
            Proto.Order.Duration.valueOf(order.getDuration()).name(),
            order.getAccountId(),
            cur.getStatusUtcTime() + timeOffset,
            cur.getTransactionStatusList(), timeOffset, instrument.tickSize);
        
        break;
    }
  }
}
