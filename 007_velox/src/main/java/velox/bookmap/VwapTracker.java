package velox.bookmap;

import java.util.ArrayDeque;

/**
 * Volume weighted average level of the trades in the last `period` nanoseconds of a map; logged
 * each time a slot of the map's time line is passed.
 */
public final class VwapTracker implements MapUpdateListener {
    private final long[] times;
    private final long period;
    private final ArrayDeque<long[]> trades = new ArrayDeque<long[]>();
    private double levelVolume = 0.0;
    private long volume = 0L;
    private long lastSlotTime = Long.MIN_VALUE;

    public VwapTracker(long[] times, long period) {
        this.times = times;
        this.period = period;
    }

    @Override
    public void onTrade(long time, int level, int size) {
        trades.add(new long[] { time, level, size });
        levelVolume += (double) level * size;
        volume += size;
        onDepthUpdate(time);
    }

    @Override
    public void onDepthUpdate(long time) {
        // Trades older than the period fall out of the average.
        while (!trades.isEmpty() && trades.peek()[0] < time - period) {
            long[] trade = trades.remove();
            levelVolume -= (double) trade[1] * trade[2];
            volume -= trade[2];
        }
        long slotTime = slotOf(time);
        if (slotTime != lastSlotTime) {
            lastSlotTime = slotTime;
            if (volume > 0) {
                Logger2.debug("mevwap level " + levelVolume / volume + " at " + slotTime);
            }
        }
    }

    private long slotOf(long time) {
        long slot = times[0];
        for (long start : times) {
            if (start > time) {
                break;
            }
            slot = start;
        }
        return slot;
    }
}
