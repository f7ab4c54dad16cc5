/*
 * Holds one polyline as two parallel lists of x positions and row indexes, plus its bid flag and
 * style.
 */
package velox.bookmap;

import java.util.ArrayList;

final class LineSeries {
    LineSeries(MarkerLayer outer, int[] xs, int[] rowIndexes, boolean bid, int style, int rowsCount) {
        this.bid = bid;
        this.style = style;
        int length = xs.length;
        assert length == rowIndexes.length;
        for (int i = 0; i < length; i++) {
            this.xs.add(xs[i]);
            // Flips the row to count from the other end. With 10 rows, index 0 becomes 9 and index
            // 9 becomes 0.
            int rowIndex = rowsCount - rowIndexes[i] - 1;
            this.rowIndexes.add(rowIndex);
        }
    }

    final ArrayList<Integer> xs = new ArrayList<Integer>();
    final ArrayList<Integer> rowIndexes = new ArrayList<Integer>();
    final boolean bid;
    final int style;
}
