package velox.bookmap;

/**
 * Trades summed per time slot: volume, volume weighted level and the buy part of the volume.
 */
public final class IndexSeries {
    public final int[] volumes;
    public final double[] prices;
    public final int[] sides;

    public IndexSeries(int slots) {
        volumes = new int[slots];
        prices = new double[slots];
        sides = new int[slots];
    }

    public final void add(int slot, int level, int volume, boolean isBuy) {
        int total = volumes[slot] + volume;
        prices[slot] = (prices[slot] * volumes[slot] + (double) level * volume) / total;
        volumes[slot] = total;
        if (isBuy) {
            sides[slot] += volume;
        }
    }

    /**
     * Called as the map leaves the given slot: the next slot is cleared, or, from the last slot,
     * the series slides back one slot as the map does.
     */
    public final void clearSlot(int slot) {
        int next = slot + 1;
        if (next >= volumes.length) {
            System.arraycopy(volumes, 1, volumes, 0, volumes.length - 1);
            System.arraycopy(prices, 1, prices, 0, prices.length - 1);
            System.arraycopy(sides, 1, sides, 0, sides.length - 1);
            next = volumes.length - 1;
        }
        volumes[next] = 0;
        prices[next] = 0.0;
        sides[next] = 0;
    }
}
