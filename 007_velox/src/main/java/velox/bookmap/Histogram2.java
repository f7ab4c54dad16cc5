/*
 * Builds a histogram of the integer values in a grid. For each column it counts only the rows from
 * the first nonzero value down to lastRow inclusive. One constructor uses a fixed range
 * 0..maxValue and drops larger values; the other grows its array as needed and trims it to the
 * largest value seen.
 */
package velox.bookmap;

final class Histogram2
{
    public int[] counts;

    public Histogram2(AutoContrastDialog dialog, int[][] grid, int lastRow, int maxValue) {
        // Example: column [0, 0, 3, 0, 5] with lastRow 4 and maxValue 4 skips the two leading
        // zeros, counts the 3 and the later 0, and drops the 5. This gives counts[0] = 1 and
        // counts[3] = 1.
        this.counts = new int[maxValue + 1];
        // The column count comes from row 0, so the grid needs at least one row, and every row up
        // to lastRow must be at least that long.
        int columns = grid[0].length;

        for(int column = 0; column < columns; ++column) {
            boolean seenNonZero = false;

            for(int row = 0; row <= lastRow; ++row) {
                int value = grid[row][column];
                seenNonZero |= value != 0;
                if (seenNonZero && value <= maxValue) {
                    ++this.counts[value];
                }
            }
        }

    }

    public Histogram2(AutoContrastDialog dialog, int[][] grid, int lastRow) {
        int capacity = 128;
        int maxValue = 0;
        this.counts = new int[128];
        int columns = grid[0].length;

        for(int column = 0; column < columns; ++column) {
            boolean seenNonZero = false;

            for(int row = 0; row <= lastRow; ++row) {
                int value = grid[row][column];
                seenNonZero |= value != 0;
                if (seenNonZero) {
                    if (value > maxValue) {
                        maxValue = value;
                    }

                    // Example: a value of 300 takes capacity from 128 to 256 to 512, and the old
                    // counts are copied into the larger array.
                    if (value >= capacity) {
                        // grow by doubling until the value fits
                        for(; value >= capacity; capacity <<= 1) {
                        }

                        int[] grown = new int[capacity];
                        System.arraycopy(this.counts, 0, grown, 0, this.counts.length);
                        this.counts = grown;
                    }

                    ++this.counts[value];
                }
            }
        }

        // Trims to maxValue + 1 entries; a grid with no nonzero value leaves a single zero entry.
        int[] trimmed = new int[maxValue + 1];
        System.arraycopy(this.counts, 0, trimmed, 0, maxValue + 1);
        this.counts = trimmed;
    }
}
