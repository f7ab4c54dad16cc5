/*
 * Running quantity per price level, as a total and a visible-only figure, with levels indexed from
 * 0 to capacity minus 1.
 */
package velox.bookmap;

public class QuantityBook {

    public int[] totals;
    public int[] visibleTotals;

    protected final int capacity;

    QuantityBook(int capacity) {
        totals = new int[capacity];
        visibleTotals = new int[capacity];
        this.capacity = capacity;
    }

    /**
     * An index outside `[0, capacity)` throws `ArrayIndexOutOfBoundsException`.
     */
    public final synchronized void add(int i, int v, boolean visible) {
        this.totals[i] += v;
        if (visible) {
            this.visibleTotals[i] += v;
        }
    }

    /**
     * Overwrites the level instead of adding, taking the total from `volume` and the visible
     * figure from `count`.
     */
    public final synchronized void setLevel(int i, VolumeCounter l) {
        this.totals[i] = l.volume;
        this.visibleTotals[i] = l.count;
    }
}
