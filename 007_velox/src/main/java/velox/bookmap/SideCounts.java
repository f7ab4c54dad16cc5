/*
 * Buy, sell and unknown counters for one kind of update.
 */
package velox.bookmap;

public final class SideCounts {

    public int buys = 0;
    public int sells = 0;
    public int unknown = 0;

    SideCounts() {
    }

    final int total() {
        return buys + sells + unknown;
    }

    /**
     * Uses `print`, not `println`, so the caller ends the line, as `UpdateStatistics` does.
     */
    final void print() {
        System.out.print("buy side: " + buys + "; sell side: " + sells + "; unknown: " + unknown + "; total: " + (buys + sells + unknown));
    }
}
