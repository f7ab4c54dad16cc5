/*
 * Receives account events from the bookmap adapter and passes them to the callbacks registered
 * through CallbackRegistry. On the way it converts adapter objects into Order2, OrderData and
 * NamedItem values. Each event kind has its own listener list, filled by the add methods and
 * walked in registration order. The class also performs cancel and convert-to-market by passing
 * the client order id to the account field. That field must be set before any order event or
 * action arrives, since buildOrder and both actions read it.
 */
package velox.bookmap;

import bookmap.adapter.IAccount;
import bookmap.adapter.IAccountListener;
import bookmap.adapter.IAccountSummary;
import bookmap.adapter.ICurrencyRate;
import bookmap.adapter.IFill;
import bookmap.adapter.IOrder;
import bookmap.adapter.IPosition;

import java.util.ArrayList;
import java.util.List;

public final class EventRouter implements IAccountListener, CallbackRegistry {
    private final List<ValueCallback> summaryListeners = new ArrayList<>();
    
    public final List<TripleStringCallback> accountListeners = new ArrayList<>();
    
    private final List<OrderActions> orderListeners = new ArrayList<>();
    
    private final List<SimpleCallback> positionListeners = new ArrayList<>();
    
    private final List<ObjectCallback> fillListeners = new ArrayList<>();
    
    private final List<TimedCallback> cancelListeners = new ArrayList<>();
    
    /**
     * Maps each adapter order id string to the int id passed to Order2.
     */
    private final SymbolIndex idMapper = new SymbolIndex();
    
    public IAccount account;
    
    public final void OnAccountSummaryChanged(final IAccountSummary summary) {
        final String currency = summary.getCurrency();
        for (final ValueCallback l : this.summaryListeners) {
            // The values are read again for each listener. Example: previous day 1000, realized 50
            // and unrealized -20 give a balance of 1050, a total P/L of 30 and a net liquidity of
            // 1030.
            final double previousDayBalance = summary.getPreviousDayBalance();
            final double realizedPnl = summary.getRealizedProfitLoss();
            final double unrealizedPnl = summary.getUnrealizedProfitLoss();
            final double totalPnl = realizedPnl + unrealizedPnl;
            l.acceptPriced(AccountMetric.accountBalance, currency,
                    previousDayBalance + realizedPnl);
            l.acceptPriced(AccountMetric.realizedProfitLoss, currency, realizedPnl);
            l.acceptPriced(AccountMetric.unrealizedProfitLoss, currency, unrealizedPnl);
            l.acceptPriced(AccountMetric.totalProfitLoss, currency, totalPnl);
            l.acceptPriced(AccountMetric.previousDayBalance, currency,
                    summary.getPreviousDayBalance());
            l.acceptPriced(AccountMetric.collateralOnDeposit, currency,
                    summary.getCollateralOnDeposit());
            l.acceptPriced(AccountMetric.netLiquidityValue, currency,
                    previousDayBalance + totalPnl);
            l.acceptPriced(AccountMetric.cashExcess, currency, summary.getCashExcess());
        }
    }
    
    public final void OnCurrencyRateChanged(final ICurrencyRate rate) {
        for (final ValueCallback l : this.summaryListeners) {
            // Each listener gets the master currency before the target currency's rate, so its
            // header and row updates are queued ahead of the rate update.
            l.acceptName(rate.getMasterCurrency());
            l.acceptNamedValue(rate.getTargetCurrency(), rate.getCurrentRate());
        }
    }
    
    public final void OnPositionChanged(final IPosition position) {
        for (final SimpleCallback l : this.positionListeners) {
            // A new OrderData is built per listener, with some fields reused for position data:
            // clientId holds the currency and stopPrice the unrealized P/L. The side comes from
            // the sign of the size, so a size of -3 becomes a sell of 3.
            final OrderData data = new OrderData();
            data.setId(position.getId());
            data.price = position.getPrice();
            data.isBuy = (position.getSize() > 0);
            data.setSymbol(position.getSymbol());
            data.clientId = position.getCurrency();
            data.size = Math.abs(position.getSize());
            data.date = position.getDate();
            data.comment = position.getDescription();
            data.stopPrice = position.getUnrealizedProfitLoss();
            l.accept(data);
        }
    }
    
    public final void OnOrderChanged(final IOrder order) {
        final Order2 requestOrder = this.buildOrder(order);
        // A cancelled order goes first to the cancel listeners, with its last update time, and
        // then to cancelOrder on each order listener. A working order goes to convertToMarket, and
        // any other state goes to cancelOrder.
        if (order.isCancelled()) {
            for (final TimedCallback l2 : this.cancelListeners) {
                l2.accept(requestOrder, order.getLastUpdateTime());
            }
            for (final OrderActions l3 : this.orderListeners) {
                l3.cancelOrder(requestOrder);
            }
        }
        else if (order.isWorking()) {
            for (final OrderActions l3 : this.orderListeners) {
                l3.convertToMarket(requestOrder);
            }
        }
        else {
            for (final OrderActions l3 : this.orderListeners) {
                l3.cancelOrder(requestOrder);
            }
        }
    }
    
    public final void OnOrderFilled(final IOrder rawOrder, final IFill rawFill) {
        final Order2 order = this.buildOrder(rawOrder);
        // The fill reuses NamedItem fields: key is the fill id, index the quantity, weight the
        // average price and label the timestamp as decimal text.
        final NamedItem fill = new NamedItem(order.id);
        fill.key = rawFill.getId();
        fill.index = rawFill.getQuantity();
        fill.weight = rawFill.getAveragePrice();
        fill.label = Long.toString(rawFill.getTimestamp());
        for (final ObjectCallback l3 : this.fillListeners) {
            l3.accept(fill, order);
        }
        // The order listeners get cancelOrder only once the order reports filled, and only after
        // the fill listeners have been called.
        if (rawOrder.isFilled()) {
            for (final OrderActions l2 : this.orderListeners) {
                l2.cancelOrder(order);
            }
        }
    }
    
    @Override
    public final void addTripleCallback(final TripleStringCallback l) {
        this.accountListeners.add(l);
    }
    
    @Override
    public final void addValueCallback(final ValueCallback l) {
        this.summaryListeners.add(l);
    }
    
    @Override
    public final void addAccountListener(final OrderActions l) {
        this.orderListeners.add(l);
    }
    
    @Override
    public final void addSimpleCallback(final SimpleCallback l) {
        this.positionListeners.add(l);
    }
    
    @Override
    public final void addObjectCallback(final ObjectCallback l) {
        this.fillListeners.add(l);
    }
    
    @Override
    public final void addTimedCallback(final TimedCallback l) {
        this.cancelListeners.add(l);
    }
    
    /**
     * Both actions key on clOrdId, which buildOrder sets to the adapter order id.
     */
    @Override
    public final void cancelOrder(final Order2 request) {
        this.account.CancelOrder(request.clOrdId);
    }
    
    @Override
    public final void convertToMarket(final Order2 request) {
        this.account.ConvertToMarket(request.clOrdId);
    }
    
    /**
     * The remaining quantity goes to the constructor, while totalQty holds the filled amount,
     * total minus remaining; for example, 10 ordered with 4 remaining gives 6. exchangeId carries
     * the creation time and text carries the account id.
     */
    private Order2 buildOrder(final IOrder order) {
        final int symbolId = this.idMapper.assignId(order.getId());
        final OrderManager orderManager = new OrderManager(order.getContract(), 0, "", "", order.getContract());
        final Order2 result = new Order2(symbolId, orderManager, order.isBuySide(),
                OrderType.fromString(order.getOrderType()), order.getLimitPrice(),
                order.getStopPrice(), order.getRemainingQuantity());
        result.text = this.account.getId();
        result.clOrdId = order.getId();
        result.totalQty = order.getTotalQuantity() - order.getRemainingQuantity();
        result.exchangeId = order.getCreationTime();
        result.state = OrderStatus.fromString(order.getStatus());
        result.timeInForce = TimeInForce.fromString(order.getDuration());
        return result;
    }
}
