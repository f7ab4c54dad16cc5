/*
 * Plain data holder for an order event with public fields; multiplier starts at 1 and every other
 * field at its Java default.
 */
package velox.bookmap;

public final class OrderEvent
{
    public long id;
    public long startTime;
    public int type;
    public int quantity;
    public double price;
    public int index;
    public double averagePrice;
    public long endTime;
    public double highPrice;
    public double lowPrice;
    public int multiplier = 1;
    public boolean isValid;
    public boolean isFinal;
}
