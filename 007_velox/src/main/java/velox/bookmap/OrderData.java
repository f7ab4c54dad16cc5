/*
 * Mutable order record whose identity, an id and a symbol, lives in an embedded OrderKey that
 * setId and setSymbol write into. toString prints the id, date, symbol, side, price and size, and
 * leaves out the client id, stop price and comment.
 */
package velox.bookmap;

public final class OrderData {
  public final OrderKey key = new OrderKey();
  public long date;
  public boolean isBuy;
  public double price;
  public int size;
  public String clientId;
  public double stopPrice;
  public String comment;

  @Override
  public final String toString() {
    return "{id: " + key.id + ", date: " + date
        + ", symbol: " + OrderKey.symbolOf(key) + ", isBuy: "
        + isBuy
        + ", price: " + price
        + ", size: " + size + "}";
  }

  public final void setId(int id) {
    key.id = id;
  }

  public final void setSymbol(String symbol) {
    key.symbol = symbol;
  }
}
