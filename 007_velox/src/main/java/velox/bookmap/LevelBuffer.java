/*
 * Three parallel per-index arrays of one capacity: an int value, a boolean flag and an int count.
 */
package velox.bookmap;

public final class LevelBuffer {

    final int[] values;
    final boolean[] flags;
    public final int[] counts;

    LevelBuffer(final int capacity) {
        this.values = new int[capacity];
        this.flags = new boolean[capacity];
        this.counts = new int[capacity];
    }
}
