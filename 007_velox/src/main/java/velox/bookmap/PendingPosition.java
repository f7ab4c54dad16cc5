/*
 * Position held outside fills; computePosition ignores it while avgPrice is NaN.
 */
package velox.bookmap;

public final class PendingPosition {
    public double avgPrice = Double.NaN;
    public int qty = 0;
    public double pnl = 0;
    public int count = 0;
}
