/*
 * The two sides an order can take. Order2 maps its isBuy constructor flag onto them.
 */
package velox.bookmap;

public enum OrderSide {
  BUY,
  SELL;
}
