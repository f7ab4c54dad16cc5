/*
 * Holds the shared grid state for an order book map. This is one row of level volumes per time
 * slot, per-slot quote levels and totals, and per-level series covering all rows. init sizes all
 * of it and must run before updateWindow, which picks the current slot for a given time;
 * priceToLevel converts prices to level numbers using tickSize.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

public class OrderBookMap {

    /**
     * Updates are accepted only while state is MapState.IDLE; subclasses set STOPPED or RUNNING to
     * end intake.
     */
    public int state = MapState.IDLE;
    public int levels;
    public int timeSlots;
    public LevelBounds bounds;
    /**
     * Indexed as volumes[slot][row], with row 0 at topLevel and row levels - 1 at topLevel -
     * levels + 1.
     */
    public int[][] volumes;
    public PriceLadder levelWindow;
    public HistoricalBookSide sumSeriesA;
    public QuantityBook countSeriesA;
    public HistoricalBookSide sumSeriesB;
    public QuantityBook countSeriesB;
    public HistoricalBookSide sumSeriesC;
    public QuantityBook countSeriesC;
    public VolumeCounter[] levelCells;
    public LevelBuffer levelTotals;
    public long[] times;
    public int[] fromLevels;
    public int[] toLevels;
    public int[] volumeTotals;
    public IndexSeries largeOrderIndex;
    public IndexSeries orderIndex;
    public int lastLevel;
    public int lastSize = 0;
    public int sameLevelVolume = 0;
    protected int lastSide = 0;
    public int topLevel;
    /**
     * Stays -1 until updateWindow picks a slot.
     */
    public int currentIndex = -1;
    public double tickSize;
    public int maxVolume = 0;
    public long timeStep;
    public TradeStats tradeStats = new TradeStats();
    public TradeLevels tradeLevels = new TradeLevels();
    public int depthMultiplier = 1;
    public boolean reverseLevels = false;
    protected MapExtension extension = null;
    public ArrayList<MapUpdateListener> updateListeners = new ArrayList<>();
    /**
     * Levels touched by updates; guarded by changeLock.
     */
    protected final TreeSet<Integer> changedLevels = new TreeSet<>();
    protected final Object changeLock = new Object();

    public final boolean isRunning() {
        return state == MapState.RUNNING;
    }

    protected void init(int timeSlots, int levels, long start, long step) {
        this.timeSlots = timeSlots;
        this.levels = levels;
        this.timeStep = step;
        this.times = new long[this.timeSlots];

        // Slot start times are start, start + step, start + 2 * step and so on.
        for(int index = 0; index < this.timeSlots; ++index) {
            this.times[index] = start;
            start += this.timeStep;
        }

        this.bounds = new LevelBounds();
        // Refuses grids whose 4-byte cells reach 2^26 bytes, and the long casts keep the product
        // from overflowing int; 2048 slots by 8192 levels is exactly 2^26 bytes and throws.
        if ((long)this.timeSlots * (long)this.levels << 2 >= 67108864L) {
            throw new RuntimeException(
                    new StringBuilder("Huge map(").append(this.timeSlots).append("x").append(this.levels).append(") has been generated").toString()
            );
        } else {
            this.volumes = new int[this.timeSlots][this.levels];
            this.sumSeriesA = new HistoricalBookSide(this.levels);
            this.countSeriesA = new QuantityBook(this.levels);
            this.sumSeriesB = new HistoricalBookSide(this.levels);
            this.countSeriesB = new QuantityBook(this.levels);
            this.sumSeriesC = new HistoricalBookSide(this.levels);
            this.countSeriesC = new QuantityBook(this.levels);
            this.levelCells = new VolumeCounter[this.levels];

            for(int level = 0; level < this.levels; ++level) {
                this.levelCells[level] = new VolumeCounter();
            }

            this.levelTotals = new LevelBuffer(this.levels);
            this.volumeTotals = new int[this.timeSlots];
            this.largeOrderIndex = new IndexSeries(this.timeSlots);
            this.orderIndex = new IndexSeries(this.timeSlots);
            this.fromLevels = new int[this.timeSlots];
            this.toLevels = new int[this.timeSlots];
            String setting;

            // An optional general setting adds a VwapTracker listener built from the slot times
            // array and the setting parsed as a long; a non-numeric value makes Long.parseLong
            // throw out of init.
            if ((setting = AppSettings.getGeneral2("mevwap")) != null) {
                long val = Long.parseLong(setting);
                this.updateListeners.add(new VwapTracker(this.times, val));
            }
        }
    }

    protected final void updateWindow(long time, double fromPrice, double toPrice) {

        // The current slot is the last one whose start time is not after time. When no slot starts
        // later, the last slot is current.
        if (this.timeSlots > 0 && this.times[this.timeSlots - 1] <= time) {
            this.currentIndex = this.timeSlots - 1;
        }
        // With start times 0, 10, 20, 30 and time 25, the loop stops at index 3 and picks slot 2;
        // a time before the second start picks slot 0.
        for(int index = 1; index < this.timeSlots; ++index) {
            if (this.times[index] > time) {
                this.currentIndex = index - 1;
                break;
            }
        }

        // Slots up to and including the current one start with the given quote levels.
        Arrays.fill(this.fromLevels, 0, this.currentIndex+1, priceToLevel(fromPrice));
        Arrays.fill(this.toLevels, 0, this.currentIndex+1, priceToLevel(toPrice));
    }

    /**
     * Rounds to the nearest tick with halves going up: tickSize 0.25 and price 100.13 give
     * floor(400.52 + 0.5) = 401.
     */
    public final int priceToLevel(double price) {
        return (int)Math.floor(price / this.tickSize + 0.5D);
    }
}
