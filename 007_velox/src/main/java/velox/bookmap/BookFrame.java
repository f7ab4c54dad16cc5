/*
 * Records what one timestamp added to a `HistoricalBookSide`, as total and visible quantity per
 * level. Both arrays are sized to the parent's capacity.
 */
package velox.bookmap;

final class BookFrame {

    private HistoricalBookSide parent;
    int[] totals;
    int[] visibleTotals;
    long timestamp;

    BookFrame(HistoricalBookSide parent) {
        this.parent = parent;
        this.totals = new int[parent.capacity];
        this.visibleTotals = new int[parent.capacity];
    }

    /**
     * Deep copy of both arrays and the timestamp. The parent reference is shared.
     */
    BookFrame copy() {
        BookFrame result = new BookFrame(parent);
        System.arraycopy(this.totals, 0, result.totals, 0, this.parent.capacity);
        System.arraycopy(this.visibleTotals, 0, result.visibleTotals, 0, this.parent.capacity);
        result.timestamp = this.timestamp;
        return result;
    }
}
