package velox.bookmap;

import com.cqg.webapi.Proto;

import java.util.HashMap;
import java.util.List;

import velox.common.Utils;

/**
 * Per-contract state of the web API adapter. Server prices are integers: times tickSize they give a
 * price, and priceScale is the price step, so scaleTicks turns a server price into chart ticks.
 * minPrice is the money value of one price unit.
 */
public final class InstrumentState {
  final CqgWebApiAdapter owner;
  public final double priceScale;
  public final double tickSize;
  final double minPrice;
  final int precision;
  final String symbol;
  final String exchangeName;
  final String accountId;

  public Proto.Quote bestBid = Proto.Quote.getDefaultInstance();
  public Proto.Quote bestAsk = Proto.Quote.getDefaultInstance();
  Proto.Quote lastTrade = Proto.Quote.getDefaultInstance();
  final QuoteState levelState = new QuoteState();
  Proto.PositionStatus positionStatus;
  boolean pendingUpdate;
  int sequence;

  private final HashMap<Integer, Integer> bids = new HashMap<Integer, Integer>();
  private final HashMap<Integer, Integer> asks = new HashMap<Integer, Integer>();

  InstrumentState(CqgWebApiAdapter owner, double priceScale, double tickSize, double minPrice, int precision,
      String symbol, String exchangeName, String exchangeId) {
    this.owner = owner;
    this.priceScale = priceScale;
    this.tickSize = tickSize;
    this.minPrice = minPrice;
    this.precision = precision;
    this.symbol = symbol;
    this.exchangeName = exchangeName;
    this.accountId = String.valueOf(owner.client.accountId);
  }

  /** Server price of a price. */
  int priceToTicks(double price) {
    return Utils.priceToTicks(price, tickSize);
  }

  /** Price of a server price; a market order (Integer.MIN_VALUE) takes the side's best price. */
  double priceFor(int price, boolean isBuy) {
    if (price == Integer.MIN_VALUE) {
      price = (isBuy ? bestAsk : bestBid).getPrice();
    }
    return price * tickSize;
  }

  /** Chart ticks of a server price. */
  public int scaleTicks(int price) {
    return (int) Math.round(price * tickSize / priceScale);
  }

  void publishSnapshot() {
    owner.listener.on_snapshot(symbol, bestBid.getPrice() * tickSize, (int) bestBid.getVolume(),
        bestAsk.getPrice() * tickSize, (int) bestAsk.getVolume());
  }

  /**
   * Sends one side's changed levels as chart ticks. A reset replaces the side: levels missing from
   * the quotes go out with size 0.
   */
  void updateDepth(boolean isBid, List<Proto.Quote> quotes, boolean reset) {
    final HashMap<Integer, Integer> book = isBid ? bids : asks;
    final HashMap<Integer, Integer> changes = new HashMap<Integer, Integer>();
    if (reset) {
      for (Integer price : book.keySet()) {
        changes.put(price, 0);
      }
      book.clear();
    }
    for (Proto.Quote quote : quotes) {
      final int price = scaleTicks(quote.getPrice());
      final int size = (int) quote.getVolume();
      changes.put(price, size);
      if (size == 0) {
        book.remove(price);
      } else {
        book.put(price, size);
      }
    }
    if (changes.isEmpty()) return;

    final int[] prices = new int[changes.size()];
    final int[] sizes = new int[changes.size()];
    int i = 0;
    for (java.util.Map.Entry<Integer, Integer> e : changes.entrySet()) {
      prices[i] = e.getKey();
      sizes[i++] = e.getValue();
    }
    owner.listener.on_depth_incr(symbol, isBid, prices, sizes);
  }
}
