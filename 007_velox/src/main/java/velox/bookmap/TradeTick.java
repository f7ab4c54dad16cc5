/*
 * The fields are boxed, so each one can be null when unset.
 */
package velox.bookmap;

public final class TradeTick {
    public Double price;
    public Double quantity;
    public String symbol;
}
