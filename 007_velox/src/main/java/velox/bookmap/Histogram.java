package velox.bookmap;

/**
 * If m is a matrix, a Histogram can be used to compute the quantiles for that matrix.
 */

public final class Histogram {
    public int[] counts; // value -> occurrences
    int total; // = sum of counts[i]

    /**
     * A useful constructor that computes the histogram of the matrix m
     *
     * @param m           a matrix
     * @param levelsCount the number of rows of m to use
     */
    public Histogram(final int[][] m, final int levelsCount) {
        this.total = 0;
        this.counts = new int[128];
        int max = 0;

        for (int j = 0, jj = m[0].length; j < jj; j++) {
            // leading zeros of each column are not counted
            boolean skip = true;
            for (int i = 0; i < levelsCount; i++) {
                final int x = m[i][j];

                // Once a column has a non-zero value, later zeros are counted: a column 0, 0, 3, 0
                // adds one 3 and one 0.
                skip &= (x == 0);

                if (!skip) {
                    if (x > max) {
                        max = x;
                    }

                    // Doubles until x fits, e.g. 128 to 256 for x = 200; values must not be
                    // negative.
                    while (x >= this.counts.length) {
                        final int[] ma = new int[this.counts.length * 2]; // need to increase size of h
                        System.arraycopy(this.counts, 0, ma, 0, this.counts.length);
                        this.counts = ma;
                    }

                    this.counts[x]++;
                    this.total++;
                }
            }
        }

        // trim unused
        {
            // Trimmed to max + 1 entries; if nothing was counted, counts is a single 0.
            final int[] ma = new int[max + 1];
            System.arraycopy(this.counts, 0, ma, 0, max + 1);
            this.counts = ma;
        }
    }


}
