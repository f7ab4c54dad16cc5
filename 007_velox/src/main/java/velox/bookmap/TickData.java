/*
 * Mutable holder for one tick, where NaN prices and zero sizes or timestamp mean the value is
 * unset.
 */
package velox.bookmap;

public final class TickData {

    public long timestamp = 0L;
    public double bidPrice = Double.NaN;
    public double askPrice = Double.NaN;
    public double price = Double.NaN;
    public int bidSize = 0;
    public int askSize = 0;
    public int tradeSize = 0;
}
