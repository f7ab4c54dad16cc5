/*
 * Order record: id, side, type, limit and stop prices, size, status and a list of fills. Its
 * helpers derive whether the order is a buy, whether it is still active, and which price applies
 * to it now.
 */
package velox.bookmap;

import java.util.ArrayList;

public class Order2 {
  public int id;
  public int totalQty;
  public int size;
  public OrderType type;
  /**
   * NaN means no price was given. The constructor overwrites this default with its argument.
   */
  public double limitPrice = Double.NaN;
  public OrderSide side;
  double stopPrice = Double.NaN;
  boolean stopTriggered = false;
  int ticks = 0;
  public OrderStatus state;
  public Long exchangeId;
  public String clOrdId;
  public TimeInForce timeInForce;
  public String text;
  public long createdAt;
  public final OrderManager security;
  ArrayList<NamedItem> fills;

  public Order2(int id, OrderManager security, boolean isBuy, OrderType type, double limitPrice, double stopPrice, int size) {
    // Creation time comes from NanoClock.currentNanos, not from the wall clock.
    this.createdAt = NanoClock.currentNanos();
    this.fills = new ArrayList<>();
    this.id = id;
    this.security = security;
    this.side = isBuy ? OrderSide.BUY : OrderSide.SELL;
    this.type = type;
    this.limitPrice = limitPrice;
    this.stopPrice = stopPrice;
    this.size = size;
  }

  public final double averageFillPrice() {
    // With no fills, this returns NaN instead of dividing by a zero count.
    if (fills.isEmpty()) { return Double.NaN; }
    int count = 0;
    double weightedSum = 0.0D;
    for (NamedItem fill : fills) {
      count += fill.index;
      double p = fill.index;
      double w = fill.weight;
      weightedSum += p * w;
    }
    return weightedSum / count;
  }

  public <T> T cast(Class<T> type2) {
    return null;
  }

  public final boolean isBuy() {
    if (this.side == OrderSide.BUY) { return true; }
    return false;
  }

  /**
   * Any state other than CANCELLED or FILLED counts as active, and that includes a null state.
   */
  public final boolean isActive() {
    if (this.state != OrderStatus.CANCELLED) {
      if (this.state != OrderStatus.FILLED) { return true; }
    }

    return false;
  }

  /**
   * Gives the price at which the order currently sits. A stop order shows its stop price until it
   * is triggered, and its limit price after that. For example, an STP_LMT order with stop 100 and
   * limit 99.5 gives 100, then 99.5 once stopTriggered is set. MKT gives NaN, and LMT or a null
   * type gives the limit price.
   */
  public final double effectivePrice() {
    if (this.type == null) {
      return this.limitPrice;
    } else {
      switch (type) {
        case STP:
        case STP_LMT:
          if (this.stopTriggered) {
            return this.limitPrice;
          } else {
            return this.stopPrice;
          }
        case MKT:
          return Double.NaN;
        case LMT:
          break;
        default:
          // With assertions disabled, an unlisted type falls through and returns the limit price.
          assert false : "unknown order type";
      }
    }
    return this.limitPrice;
  }
}
