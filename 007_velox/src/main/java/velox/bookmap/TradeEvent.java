/*
 * Data for one status-bar line; timestamp is in nanoseconds and averagePrice starts as NaN.
 */
package velox.bookmap;

public final class TradeEvent
{
    public long timestamp;
    public long timeScale;
    public String price;
    public String side;
    public int quantity;
    public double averagePrice = Double.NaN;
    public int volume;
    public boolean localTime;
}
