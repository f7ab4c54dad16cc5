package velox.bookmap;

import java.util.TreeMap;

/**
 * Lowest and highest quote level seen in each absolute time slot.
 */
public final class LevelBounds {
    /**
     * Slot to {lowest, highest} level.
     */
    public final TreeMap<Integer, int[]> entries = new TreeMap<Integer, int[]>();

    public final void add(int slot, int level) {
        int[] bounds = entries.get(slot);
        if (bounds == null) {
            entries.put(slot, new int[] { level, level });
        } else {
            bounds[0] = Math.min(bounds[0], level);
            bounds[1] = Math.max(bounds[1], level);
        }
    }

    /**
     * Drops the slots before the given one.
     */
    public final void prune(int firstSlot) {
        entries.headMap(firstSlot).clear();
    }

    public final int lowestLevel() {
        int lowest = Integer.MAX_VALUE;
        for (int[] bounds : entries.values()) {
            lowest = Math.min(lowest, bounds[0]);
        }
        return lowest;
    }

    public final int highestLevel() {
        int highest = Integer.MIN_VALUE;
        for (int[] bounds : entries.values()) {
            highest = Math.max(highest, bounds[1]);
        }
        return highest;
    }
}
