/*
 * Tracks one account's orders, positions and market-data subscriptions over a CqgClient session
 * and passes each server event on to the registered TradingListener list. Server callbacks for
 * symbol resolution, order and position status, balances, accounts and connection events update
 * the shared maps orderStatuses, positionStatuses, contractIds, workingOrderCounts and
 * tradedContractIds. After a change, refreshContractState recomputes per-contract quantities and
 * updateMarketDataSubscription picks the data level the contract still needs. Outgoing requests
 * (symbol resolution, new and cancel orders, logoff) go only through the session. Positions and
 * balances are kept only for the account in accountId, and currency rates need onAccounts to have
 * filled brokerages for that account first.
 */
package velox.bookmap;

import com.cqg.webapi.Proto;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

public final class OrderBookManager implements ReportListener, TradingListener2,
        MarketDataListener, ConnectionListener2 {
    /**
     * Contracts resolved through onSymbolResolved; only these get full depth data and the
     * per-contract listener callbacks.
     */
    final HashSet<Integer> contractIds = new HashSet<Integer>();
    /**
     * Latest known status per chain order id; new chains are stored only once WORKING and removed
     * when a previously working chain ends.
     */
    public final HashMap<String, Proto.OrderStatus> orderStatuses = new HashMap<String, Proto.OrderStatus>();
    /**
     * Client order ids sent by sendOrder; only onDisconnected and onReconnected clear them, and a
     * REJECTED status is reported only when its id is here.
     */
    public final HashSet<String> pendingClOrderIds = new HashSet<String>();

    /**
     * Contracts whose last computed net position quantity was non-zero; membership alone keeps a
     * TRADES-level subscription.
     */
    private final HashSet<Integer> tradedContractIds = new HashSet<Integer>();
    /**
     * Number of WORKING orders per contract; an entry is removed as soon as its count drops to
     * zero, so a present key means at least one working order.
     */
    private final HashMap<Integer, Integer> workingOrderCounts = new HashMap<Integer, Integer>();
    /**
     * Last level recorded per contract, used to send a subscription only when the wanted level
     * differs.
     */
    private final HashMap<Integer, Proto.MarketDataSubscription.Level> subscribedLevels = new HashMap<Integer, Proto.MarketDataSubscription.Level>();

    public final CqgClient session;

    /**
     * Stamped on every outgoing order and cancel, and used to filter position, balance and
     * currency-rate reports.
     */
    int accountId;
    /**
     * Keyed by account id and filled by onAccounts.
     */
    HashMap<Integer, BrokerageInfo> brokerages = new HashMap<Integer, BrokerageInfo>();

    final LinkedList<TradingListener> listeners;
    final HashMap<Integer, Proto.PositionStatus> positionStatuses;
    /**
     * Statement date of the last matching balance; open positions dated after it count toward
     * calenderDayQty.
     */
    private long statementDate;

    public OrderBookManager(final URI url, final String login, final String password) {
        listeners = new LinkedList<TradingListener>();
        positionStatuses = new HashMap<Integer, Proto.PositionStatus>();

        session = new CqgClient(url, login, password);
    }

    /**
     * Sends nothing while disconnected; the answer comes back through onSymbolResolved or
     * onSymbolError.
     */
    public final void resolveSymbol(final String symbol) {
        if (session.isConnected()) {
            final Proto.SymbolResolutionRequest request = Proto.SymbolResolutionRequest.newBuilder()
                    .setSymbol(symbol).build();
            session.sendInformationRequest(Proto.InformationRequest.newBuilder()
                    .setSymbolResolutionRequest(request));
        }
    }

    /**
     * The order type and the duration passed here replace the values left by buildOrder.
     */
    public final void submitMarketOrder(final int contractId, final boolean isBuy, final int qty, final Proto.Order.Duration duration) {
        sendOrder(buildOrder(contractId, isBuy,  qty)
            .setOrderType(1)
            .setDuration(duration.getNumber()));
    }

    /**
     * An unknown chain id, or one whose stored order is for another contract, is reported through
     * onResultCode and nothing is sent.
     */
    public final void cancelOrder(final int contractId, final String chainOrderId) {
        final Proto.OrderStatus status;
        if ((status = orderStatuses.get(chainOrderId)) == null
                || status.getOrder().getContractId() != contractId) {
            for (TradingListener listener : listeners) {
                listener.onResultCode(contractId);
            }
            return;
        }

        // The cancel carries its own fresh client id and points back to the stored order's client
        // id; the time is in whole seconds.
        final Proto.CancelOrder cancelOrder = Proto.CancelOrder.newBuilder()
                .setAccountId(accountId)
                .setOrderId(status.getOrderId())
                .setOrigClOrderId(status.getOrder().getClOrderId())
                .setClOrderId(UUID.randomUUID().toString())
                .setWhenUtcTime(System.currentTimeMillis()/1000)
                .build();
        final Proto.OrderRequest.Builder request = Proto.OrderRequest.newBuilder().setCancelOrder(cancelOrder);
        session.sendOrderRequest(request);
    }

    /**
     * Safe to iterate here because cancelOrder only reads orderStatuses; the map changes later,
     * when status updates arrive.
     */
    public final void cancelAllOrders(final int contractId) {
        for (final Proto.OrderStatus status : orderStatuses.values()) {
            if (status.getOrder().getContractId() == contractId) {
                cancelOrder(contractId, status.getChainOrderId());
            }
        }
    }

    /**
     * The logoff is sent only while connected, and a send that races with the socket closing is
     * logged rather than thrown, so cleanup below always runs.
     */
    public final void disconnect() {
        if (session.isConnected()) {
            final Proto.Logoff logoff = Proto.Logoff.newBuilder().build();
            final Proto.ClientMsg message = Proto.ClientMsg.newBuilder().setLogoff(logoff).build();
            try {
                session.connection.send(message);
            } catch (WebsocketNotConnectedException e) {
                Logger2.error("error while closing session: ", e);
            }
        }
        session.stopPingThread();
        session.closeSocket();

        // Order, position and contract state is dropped so a later session starts empty.
        contractIds.clear();
        positionStatuses.clear();
        orderStatuses.clear();

        // Unregisters this manager from each dispatcher list so no further callbacks reach it.
        session.dispatcher.marketDataListeners.remove(this);
        session.dispatcher.tradingListeners.remove(this);
        session.connectionListeners.remove(this);
        session.dispatcher.balanceListeners.remove(this);
    }

    /**
     * Listeners get the metadata first; a contract seen for the first time is then subscribed at
     * full depth, and the refresh pushes its current position and order totals.
     */
    @Override
    public final void onSymbolResolved(final String stringId, final Proto.ContractMetadata contractMetadata) {
        for (final TradingListener listener : listeners) {
            listener.onContractMetadata(stringId, contractMetadata);
        }

        if (contractIds.add(contractMetadata.getContractId())) {
            // subscribe to market data if not Subscribed
            updateMarketDataSubscription(contractMetadata.getContractId());
        }

        // check for contract state changes
        refreshContractState(contractMetadata.getContractId());
    }

    @Override
    public final void onSymbolError(final String id, final String reason) {
        for (final TradingListener listener : listeners) {
            listener.onResponse(id, reason);
        }
    }

    @Override
    public final void onMarketData(final Proto.RealTimeMarketData realTimeMarketData) {
        for (final TradingListener listener : listeners) {
            listener.onMarketData(realTimeMarketData);
        }
    }

    /**
     * Only balances for accountId are used; since calenderDayQty depends on statementDate, every
     * contract with a position is recomputed after the date changes.
     */
    @Override
    public final void onBalancesReport(
            final Proto.LastStatementBalancesReport lastStatementBalancesReport) {
        for (final Proto.Balance balance : lastStatementBalancesReport.getBalanceList()) {
            if (balance.getAccountId() == accountId) {
                statementDate = balance.getStatementDate();
                for (final TradingListener listener: listeners) {
                    listener.onBalance(balance);
                }
                for (final int contractId : positionStatuses.keySet()) {
                    refreshContractState(contractId);
                }
            }
        }
    }

    /**
     * Requires brokerages to hold an entry for accountId, otherwise reading brokerageId on the
     * null result throws NullPointerException.
     */
    @Override
    public final void onCurrencyRatesReport(final Proto.CurrencyRatesReport currencyRatesReport) {
        final int brokerageId = brokerages.get(accountId).brokerageId;
        for (final Proto.BrokerageCurrencyRates rates : currencyRatesReport.getBrokerageCurrencyRatesList()) {
            if (rates.getBrokerageId() == brokerageId) {
                for (TradingListener listener : listeners) {
                    listener.onCurrencyRates(rates);
                }
            }
        }
    }

    /**
     * A new base time resets what the server is taken to have subscribed: recorded levels and
     * traded contracts are cleared and each resolved contract is subscribed again, then accounts
     * are requested.
     */
    @Override
    public final void onBaseTime(final long baseTime) {
        for (final TradingListener listener: listeners) {
            listener.onServerTime(baseTime);
        }
        subscribedLevels.clear();
        tradedContractIds.clear();
        for (final int contractId: contractIds) {
            updateMarketDataSubscription(contractId);
        }

        if (session.isConnected()) {
            final Proto.AccountsRequest request = Proto.AccountsRequest.newBuilder().build();
            session.sendInformationRequest(Proto.InformationRequest.newBuilder().setAccountsRequest(request));
        }
    }

    @Override
    public final void onLogonFailed(final String message, final int rc) {
        // Only result code 105 sets the retry flag passed to listeners.
        final boolean retry = rc == 105;
        for (final TradingListener listener : listeners) {
            listener.onSymbolStatus(message, retry);
        }
    }

    /**
     * Listeners are told first, then order and position state is dropped.
     */
    @Override
    public final void onLoggedOff(final String message, final boolean serverInitiated) {
        for (final TradingListener listener: listeners) {
            listener.onSymbolUpdate(message, serverInitiated);
        }

        positionStatuses.clear();
        orderStatuses.clear();
    }

    @Override
    public final void onError(final String error) {
        for (final TradingListener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public final void onDisconnected() {
        pendingClOrderIds.clear();
        for (final TradingListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * Resolved contracts, pending client ids and positions are dropped after listeners are
     * notified; orderStatuses is kept.
     */
    @Override
    public final void onReconnected() {
        for (final TradingListener listener : listeners) {
            listener.onReconnected();
        }

        contractIds.clear();
        pendingClOrderIds.clear();
        positionStatuses.clear();
    }

    /**
     * Accounts and brokerages are paired by position in the two lists; with assertions disabled, a
     * shorter brokerage list makes next() throw NoSuchElementException.
     */
    @Override
    public final void onAccounts(List<Proto.Account> accounts, List<Proto.Brokerage> brokerages) {
        assert accounts.size() == brokerages.size();
        Iterator<Proto.Account> accountIterator = accounts.iterator();
        Iterator<Proto.Brokerage> brokerageIterator = brokerages.iterator();
        while (accountIterator.hasNext()) {
            final int accountId = accountIterator.next().getAccountId();
            final Proto.Brokerage brokerage = brokerageIterator.next();
            this.brokerages.put(accountId, new BrokerageInfo(brokerage.getId(),
                    brokerage.getName()));
        }

        for (final TradingListener listener : listeners) {
            listener.onAccounts(accounts);
        }
    }

    /**
     * Transitional statuses are dropped before any listener sees them, so only settled states
     * change the tracked maps.
     */
    @Override
    public final void onOrderStatus(Proto.OrderStatus orderStatus) {
        final String chainOrderId = orderStatus.getChainOrderId();
        Proto.OrderStatus.Status status;
        switch (status = Proto.OrderStatus.Status.valueOf(orderStatus.getStatus())) {
        case IN_CANCEL:
        case IN_MODIFY:
        case IN_TRANSIT:
        case SUSPENDED:
        case ACTIVEAT:
            return;
        default:
        }

        for (final TradingListener listener : listeners) {
            listener.onOrderStatus(orderStatus);
        }

        boolean statusChanged = false;
        int contractId;
        // A known chain: an update without an order body reuses the stored order, so stored
        // statuses always keep their order for refreshContractState.
        if (orderStatuses.containsKey(chainOrderId)) {
            final Proto.Order order = orderStatus.hasOrder() ? orderStatus.getOrder()
                    : orderStatuses.get(chainOrderId).getOrder();
            orderStatus = orderStatus.toBuilder().setOrder(order).build();
            // statusChanged is true when the stored status was WORKING, i.e. this update may move
            // a working order to a new state.
            statusChanged = orderStatuses.get(chainOrderId).getStatus() == Proto.OrderStatus.Status.WORKING.getNumber();
            orderStatuses.put(chainOrderId, orderStatus);

            contractId = order.getContractId();
            if (contractIds.contains(contractId)) {
                for (final TradingListener listener : listeners) {
                    listener.onTradeStatusExt(contractId, chainOrderId,
                            order.getSide() == 1,
                            getOrderPrice(order),
                            orderStatus.getFillQty(),
                            orderStatus.getRemainingQty()
                    );
                }
            }
        } else { // new chain order
            final Proto.Order order = orderStatus.getOrder();
            contractId = order.getContractId();
            // An unknown chain is stored only when it arrives WORKING; any other first status is
            // not kept.
            if (status == Proto.OrderStatus.Status.WORKING) {
                orderStatuses.put(chainOrderId, orderStatus);

                if (status == Proto.OrderStatus.Status.WORKING
                        && contractIds.contains(contractId)) {
                    for (final TradingListener listener : listeners) {
                        listener.onTradeStatus(contractId, chainOrderId, order.getSide()
                                        == 1,
                                getOrderPrice(order), orderStatus.getRemainingQty());
                    }
                }
            } else {
                final String clOrderId = order.getClOrderId();
                // A rejection is reported only for orders this manager sent; the text of the last
                // transaction status becomes the error message.
                if (status == Proto.OrderStatus.Status.REJECTED && pendingClOrderIds.contains(clOrderId)) {
                    String errorMessage = null;
                    final int transactionCount = orderStatus.getTransactionStatusList().size();
                    if (transactionCount > 0) {
                        errorMessage = orderStatus.getTransactionStatus(transactionCount - 1).getTextMessage();
                    }
                    if (contractIds.contains(contractId)) {
                        for (final TradingListener listener : listeners) {
                            listener.onTradeResult(contractId, chainOrderId,
                                    order.getSide() == 1,
                                    getOrderPrice(order), orderStatus.getRemainingQty(), errorMessage);
                        }
                    }
                }
            }
        }

        // Only for chains that were WORKING: fills are reported from every FILL transaction in the
        // status, and terminal statuses remove the chain.
        if (statusChanged) {
            if (contractIds.contains(contractId)) {
                for (final Proto.TransactionStatus transStatus : orderStatus.getTransactionStatusList()) {
                    if (Proto.TransactionStatus.Status.valueOf(transStatus.getStatus())
                            == Proto.TransactionStatus.Status.FILL) {
                        for (final Proto.Trade trade : transStatus.getTradeList()) {
                            for (final TradingListener listener : listeners) {
                                listener.onHistory(contractId, chainOrderId, trade.getPrice(), trade.getQty());
                            }
                        }
                    }
                }
            }

            // CANCELLED, DISCONNECTED and EXPIRED notify onRejected, FILLED notifies
            // onRequestError; each then removes the chain.
            switch (Proto.OrderStatus.Status.valueOf(orderStatus.getStatus())) {
            case CANCELLED:
            case DISCONNECTED:
            case EXPIRED:
                if (contractIds.contains(contractId)) {
                    for (TradingListener listener : listeners) {
                        listener.onRejected(contractId, chainOrderId);
                    }
                }
                orderStatuses.remove(chainOrderId);
                break;
            case FILLED:
                if (contractIds.contains(contractId)) {
                    for (TradingListener listener : listeners) {
                        listener.onRequestError(contractId, chainOrderId);
                    }
                }
                orderStatuses.remove(chainOrderId);
                break;
            case REJECTED:
                // With assertions off, REJECTED falls through to default and the chain stays
                // stored.
                assert false;
            default:
            }
        }

        refreshContractState(contractId);

        // The working count changes only when the WORKING state flips: a new WORKING chain gives
        // +1, a working chain moving to FILLED gives -1, and WORKING to WORKING leaves it
        // unchanged.
        final boolean workingStatus = (status == Proto.OrderStatus.Status.WORKING);
        if (statusChanged != workingStatus) {
            Integer workingCount = workingOrderCounts.get(contractId);
            int i = (workingCount == null ? 0 : workingCount.intValue()) + (workingStatus ? 1 : -1);

            // When the count reaches zero the key is removed rather than stored, which lets
            // updateMarketDataSubscription test for presence only.
            if ((workingCount = Integer.valueOf(i)) == 0) {
                workingOrderCounts.remove(contractId);
            } else {
                workingOrderCounts.put(contractId, workingCount);
            }

            updateMarketDataSubscription(contractId);
        }
    }

    @Override
    public final void onPositionStatus(Proto.PositionStatus positionStatus) {
        final int contractId = positionStatus.getContractId();
        // Positions for other accounts are ignored entirely.
        if (accountId != positionStatus.getAccountId()) {
            return;
        }

        // A known contract: new open positions replace old ones with the same id and unknown ids
        // are appended.
        if (positionStatuses.containsKey(contractId)) {
            Proto.PositionStatus.Builder oldPositionStatusBuilder =
                    positionStatuses.get(contractId).toBuilder();
            List<Proto.OpenPosition> positions =
                    new LinkedList<Proto.OpenPosition>(oldPositionStatusBuilder.getOpenPositionList());
            // oldPositionQty ends as the quantity of old positions the update did not replace; for
            // example old {id1: 3} and new {id1: 0, id3: 5} gives 3 - 3 = 0.
            int oldPositionQty = 0;
            for (Proto.OpenPosition position: positions) {
                oldPositionQty += position.getQty();
            }
            for (Proto.OpenPosition newPosition: positionStatus.getOpenPositionList()) {
                boolean found = false;
                for (int i = 0; i < positions.size(); i++) {
                    Proto.OpenPosition oldPosition = positions.get(i);
                    if (oldPosition.getId() == newPosition.getId()) {
                        oldPositionQty -= oldPosition.getQty();
                        positions.set(i, newPosition);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    positions.add(newPosition);
                }
            }
            oldPositionStatusBuilder.clearOpenPosition();
            oldPositionStatusBuilder.addAllOpenPosition(positions);
            // When no untouched old quantity remains, the position is taken as rebuilt from this
            // update, so its short flag replaces the stored one.
            boolean flattenPosition = (oldPositionQty == 0);
            if (flattenPosition) {
                oldPositionStatusBuilder.setIsShortOpenPosition(positionStatus.getIsShortOpenPosition());
            }

            // merge aggregated purchase sale information
            List<Proto.PurchaseAndSalesGroup> purchaseAndSalesGroups =
                    new LinkedList<Proto.PurchaseAndSalesGroup>(
                            oldPositionStatusBuilder.getPurchaseAndSalesGroupList());
            // Purchase-and-sales groups are merged the same way, replaced by id or appended.
            for (Proto.PurchaseAndSalesGroup newGroup: positionStatus.getPurchaseAndSalesGroupList()) {
                boolean found = false;
                for (int i = 0; i < purchaseAndSalesGroups.size(); i++) {
                    Proto.PurchaseAndSalesGroup oldGroup = purchaseAndSalesGroups.get(i);
                    if (oldGroup.getId() == newGroup.getId()) {
                        purchaseAndSalesGroups.set(i, newGroup);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    purchaseAndSalesGroups.add(newGroup);
                }
            }
            oldPositionStatusBuilder.clearPurchaseAndSalesGroup();
            oldPositionStatusBuilder.addAllPurchaseAndSalesGroup(purchaseAndSalesGroups);

            positionStatuses.put(contractId, oldPositionStatusBuilder.build());
        } else {
            positionStatuses.put(contractId, positionStatus);
        }

        // Listeners receive the merged status, still including positions with zero quantity.
        positionStatus = positionStatuses.get(contractId);

        for (final TradingListener listener : listeners) {
            listener.onPositionStatus(positionStatus);
        }

        // delete empty positions
        Proto.PositionStatus.Builder positionStatusBuilder = positionStatus.toBuilder();
        List<Proto.OpenPosition> positions =
                new LinkedList<Proto.OpenPosition>(positionStatusBuilder.getOpenPositionList());
        for (Iterator<Proto.OpenPosition> iterator = positions.iterator(); iterator.hasNext(); ) {
           Proto.OpenPosition position = iterator.next();
           if (position.getQty() == 0) {
               iterator.remove();
           }
        }
        positionStatusBuilder.clearOpenPosition();
        positionStatusBuilder.addAllOpenPosition(positions);
        positionStatuses.put(contractId, positionStatusBuilder.build());

        refreshContractState(contractId);
    }

    @Override
    public final void onContractMetadata(Proto.ContractMetadata contractMetadata) {
        for (final TradingListener listener : listeners) {
            listener.onContractMetadata(contractMetadata);
        }
    }

    /**
     * Fills the common order fields: fresh client id, time in whole seconds, side 1 for buy and 2
     * for sell, and a default duration that callers may replace.
     */
    Proto.Order.Builder buildOrder(final int contractId, final boolean isBuy, final int qty) {
        return Proto.Order.newBuilder()
                .setAccountId(accountId)
                .setWhenUtcTime(System.currentTimeMillis()/1000)
                .setContractId(contractId)
                .setClOrderId(UUID.randomUUID().toString())
                .setDuration(2)
                .setSide(isBuy ? 1 : 2)
                .setQty(qty)
                .setIsManual(false);
    }

    /**
     * The client id is recorded before sending so a rejection for it is recognised in
     * onOrderStatus.
     */
    void sendOrder(Proto.Order.Builder builder) {
        Proto.NewOrder newOrder = Proto.NewOrder.newBuilder()
                .setOrder(builder).build();
        Proto.OrderRequest.Builder builder2 = Proto.OrderRequest.newBuilder().setNewOrder(newOrder);
        final String clOrderId = builder.getClOrderId();
        pendingClOrderIds.add(clOrderId);
        session.sendOrderRequest(builder2);
    }

    /**
     * A stop price wins over a limit price; Integer.MIN_VALUE is returned when the order has
     * neither.
     */
    private static int getOrderPrice(final Proto.Order order) {
        if (order.hasStopPrice()) return order.getStopPrice();
        if (order.hasLimitPrice()) return order.getLimitPrice();
        return Integer.MIN_VALUE;
    }

    /**
     * Picks the highest level any reason still needs: resolved contract gives TRADES_BBA_DOM, a
     * working order TRADES_BBA, an open position TRADES, otherwise NONE.
     */
    void updateMarketDataSubscription(final int contractId) {
        final Proto.MarketDataSubscription.Level level;
        if (contractIds.contains(contractId)) {
            level = Proto.MarketDataSubscription.Level.TRADES_BBA_DOM;
        } else if (workingOrderCounts.containsKey(contractId)) {
            level =  Proto.MarketDataSubscription.Level.TRADES_BBA;
        } else if (tradedContractIds.contains(contractId)) {
            level =  Proto.MarketDataSubscription.Level.TRADES;
        } else {
            level = Proto.MarketDataSubscription.Level.NONE;
        }

        final Proto.MarketDataSubscription.Level subscribedLevel = subscribedLevels.get(contractId);
        // A contract with no recorded level always differs, so even NONE is sent the first time.
        if (!level.equals(subscribedLevel)) {
            if (session.isConnected()) {
                Logger2.debug("sending MarketDataSubscription: { contract_id=" + contractId
                        + " level=" + level + " }");
                final Proto.MarketDataSubscription subscription = Proto.MarketDataSubscription.newBuilder()
                        .setContractId(contractId)
                        .setLevel(level.getNumber())
                        .build();
                final Proto.ClientMsg message = Proto.ClientMsg.newBuilder()
                        .addMarketDataSubscription(subscription).build();
                session.connection.send(message);
            }
            // The level is recorded even when nothing could be sent because the session was
            // disconnected.
            subscribedLevels.put(contractId, level);
        }
    }

    /**
     * Computes net position, average price, remaining buy and sell order quantity and the quantity
     * opened after statementDate, then reports them for resolved contracts and updates
     * tradedContractIds.
     */
    private void refreshContractState(final int contractId) {
        final Proto.PositionStatus positionStatus = positionStatuses.get(contractId);

        int qty = 0;
        int calenderDayQty = 0;
        // Stays NaN when there is no position status or it has no open positions.
        double averagePrice = Double.NaN;
        int buyQty = 0;
        int sellQty = 0;

        // Sums remaining quantity of every tracked order on this contract by side.
        for (Proto.OrderStatus orderStatus : orderStatuses.values()) {
            assert(orderStatus.hasOrder());
            if (orderStatus.hasOrder() && orderStatus.getOrder().getContractId() == contractId) {
                switch (Proto.Order.Side.valueOf(orderStatus.getOrder().getSide())) {
                    case BUY:
                        buyQty += orderStatus.getRemainingQty();
                        break;
                    case SELL:
                        sellQty += orderStatus.getRemainingQty();
                        break;
                }
            }
        }

        if (positionStatus != null) {
            for (final Proto.OpenPosition position :
                    positionStatus.getOpenPositionList()) {
                if (Double.isNaN(averagePrice)) {
                    averagePrice = 0;
                }
                // Quantity-weighted average: positions 2 at 100 and 3 at 110 give (200 + 330) / 5
                // = 106.
                averagePrice += position.getQty() * position.getPrice();
                qty += position.getQty();
                if (position.getStatementDate() > statementDate) {
                    calenderDayQty += position.getQty();
                }
            }
            averagePrice /= qty;
            // Open position quantities are summed unsigned; the short flag makes the net quantity
            // negative.
            if (positionStatus.getIsShortOpenPosition()) {
                qty = -qty;
            }
        }

        if (contractIds.contains(contractId)) {
            for (TradingListener listener : listeners) {
                listener.onPriceLevel(contractId,
                        qty,
                        averagePrice,
                        buyQty,
                        sellQty,
                        calenderDayQty);
            }
        }

        // Only a change in traded membership triggers a subscription update, so repeated refreshes
        // with an unchanged position send nothing.
        if (qty == 0) {
            if (tradedContractIds.remove(contractId)) {
                updateMarketDataSubscription(contractId);
            }
        } else if (tradedContractIds.add(contractId)) {
            updateMarketDataSubscription(contractId);
        }
    }
}
