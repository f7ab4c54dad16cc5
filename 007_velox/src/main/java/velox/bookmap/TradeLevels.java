package velox.bookmap;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Traded price times volume and volume per absolute time slot, giving the volume weighted average
 * price from a start slot on. Copies stay registered and keep receiving trades and prunes until
 * released.
 */
public final class TradeLevels {
    private final ArrayList<TradeLevels> children = new ArrayList<TradeLevels>();
    /**
     * Slot to {price * volume, volume}.
     */
    private final TreeMap<Long, double[]> slots = new TreeMap<Long, double[]>();
    private long startSlot = Long.MIN_VALUE;

    public final synchronized void record(double price, int volume, long slot) {
        double[] sums = slots.get(slot);
        if (sums == null) {
            sums = new double[2];
            slots.put(slot, sums);
        }
        sums[0] += price * volume;
        sums[1] += volume;
        for (TradeLevels child : children) {
            child.record(price, volume, slot);
        }
    }

    /**
     * Drops the slots before the given one.
     */
    public final synchronized void prune(long firstSlot) {
        slots.headMap(firstSlot).clear();
        for (TradeLevels child : children) {
            child.prune(firstSlot);
        }
    }

    public final synchronized TradeLevels copy() {
        TradeLevels result = new TradeLevels();
        for (java.util.Map.Entry<Long, double[]> entry : slots.entrySet()) {
            result.slots.put(entry.getKey(), entry.getValue().clone());
        }
        children.add(result);
        return result;
    }

    public final synchronized void release(TradeLevels child) {
        children.remove(child);
    }

    /**
     * Sets the first slot that value() counts.
     */
    public final synchronized void update(long firstSlot) {
        startSlot = firstSlot;
    }

    /**
     * NaN while no volume was traded from the start slot on.
     */
    public final synchronized double value() {
        double priceVolume = 0.0;
        double volume = 0.0;
        for (double[] sums : slots.tailMap(startSlot).values()) {
            priceVolume += sums[0];
            volume += sums[1];
        }
        return volume == 0.0 ? Double.NaN : priceVolume / volume;
    }
}
