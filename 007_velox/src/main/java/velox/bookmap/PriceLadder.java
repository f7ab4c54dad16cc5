/*
 * Fixed-size array of per-price counts, with a base price placed so that the centre price falls in
 * the middle of the array.
 */
package velox.bookmap;

public final class PriceLadder {

    final int size;
    public final int center;
    public final int[] counts;
    public int cursor;
    public int basePrice;

    public PriceLadder(final int size,final int centerPrice) {
        this.size = size;
        this.center = centerPrice;
        this.counts = new int[size];
        // Integer division: size 10 and centre 100 give base 95, and the cursor starts one below
        // it at 94.
        this.basePrice = centerPrice - size/2;
        this.cursor = this.basePrice - 1;
    }
}
