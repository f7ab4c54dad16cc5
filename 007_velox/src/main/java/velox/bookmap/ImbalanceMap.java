/*
 * Builds a time-by-price grid of resting depth and trades for one instrument and derives imbalance
 * figures from it. onDepthUpdate and onTrade convert prices to levels and call advanceTo to move
 * the current time slot forward. They then write into the current slot's row and into the
 * per-level series inherited from OrderBookMap, and both ignore input once state leaves
 * MapState.IDLE. advanceTo scrolls the slot arrays when the last slot is reached and, when the
 * panel context is active, recomputes distance-weighted averages of the resting volume beside the
 * bid and ask. Series entries are keyed by shiftCount plus currentIndex, an absolute slot number
 * that stays the same when rows scroll.
 */
package velox.bookmap;

import java.util.Arrays;

import velox.common.Utils;

public final class ImbalanceMap extends OrderBookMap {
    private int minDistance;
    private int maxSpread;
    /**
     * When true, onDepthUpdate also keeps the levelWindow ladder up to date with volume changes at
     * and beyond the quotes.
     */
    public boolean smoothed = true;
    private Object lock = new Object();
    /**
     * When true, onTrade and onDepthUpdate set state to STOPPED on activity too near a grid edge
     * or on a spread wider than maxSpread.
     */
    public boolean bounded = false;
    /**
     * Trade size at or above which a trade is also added to largeOrderIndex.
     */
    private int minVolume;
    /**
     * Replaced with fresh instances on each advanceTo pass while the context is active, so the
     * averages only describe the current slot's row.
     */
    public RunningAverage upperAverage = new RunningAverage();
    public RunningAverage lowerAverage = new RunningAverage();
    /**
     * When false, reaching the last slot sets state to RUNNING instead of scrolling, which ends
     * all further updates.
     */
    private boolean keepHistory = true;
    /**
     * Number of one-slot scrolls so far; shiftCount + currentIndex gives an absolute slot number
     * that does not change when rows move down.
     */
    public int shiftCount = 0;
    private BeforeShiftListener shiftCallback = null;
    /**
     * Per-slot price set by updatePrice; NaN marks a slot with no price yet.
     */
    public double[] prices;
    private int priceIndex;
    private OrderbookImbalancePanel context;

    public ImbalanceMap(OrderEvent event, int distance, int spread, int priceIndex, OrderbookImbalancePanel context) {
        this.minDistance = distance;
        this.maxSpread = spread;
        this.priceIndex = priceIndex;
        this.context = context;
        // init must run first because it sizes the slot arrays; tickSize is then set before any
        // priceToLevel call, and updateWindow needs both tickSize and topLevel.
        this.init(event.quantity, event.type, event.startTime, event.endTime);
        double price = event.price;
        double averagePrice = event.averagePrice;
        int index = event.index;
        boolean isFinal = event.isFinal;
        this.tickSize = price;
        this.depthMultiplier = index;
        this.reverseLevels = isFinal;
        // topLevel puts the average price in the middle row: with tickSize 0.25, averagePrice 100
        // and 200 levels, priceToLevel gives 400 and topLevel is 500, so the grid covers levels
        // 301 to 500.
        this.topLevel = this.priceToLevel(averagePrice) + this.levels / 2;
        this.levelWindow = new PriceLadder(this.levels, this.topLevel);
        this.updateWindow(event.id, event.lowPrice, event.highPrice);
        this.minVolume = event.multiplier;
        this.keepHistory = event.isValid;
    }

    /**
     * Sums, over every row of sumSeriesA, the visible total and the hidden remainder (total minus
     * visible), and returns their normalized difference; visible 30 and hidden 10 give (30 - 10) /
     * 40 = 0.5. The sums are taken while holding the series' monitor.
     */
    public final double getImbalance() {
        HistoricalBookSide series;
        synchronized(series = this.sumSeriesA) {
            double visible = 0.0D;
            double hidden = 0.0D;

            for(int i = 0; i < this.levels; ++i) {
                visible += (double)series.visibleTotals[i];
                hidden += (double)(series.totals[i] - series.visibleTotals[i]);
            }

            // A series with no volume at all yields 0 rather than a division by zero.
            if(visible == 0.0D && hidden == 0.0D) {
                return 0.0D;
            } else {
                return (visible - hidden) / (visible + hidden);
            }
        }
    }

    public final boolean isIdle() {
        return this.state == MapState.IDLE;
    }

    /**
     * Trades are ignored once the map has left IDLE. Trades inside the grid feed the current
     * slot's totals, order indexes and level series, while trades outside it or rejected by the
     * bounds only reach tradeStats and tradeLevels.
     */
    public final void onTrade(long time, double price, int volume, int side) {
        if(!this.isIdle()) {
            return;
        }
        if(Double.isNaN(price)) {
            return;
        }
        try {
            int level = this.priceToLevel(price);
            // A level of 0 or a volume of zero skips the grid update but still falls through to
            // the trade statistics below.
            if(level != 0 && volume != 0) {
                int distance = this.distanceToEdge(level);
                // Bounded maps reject trades within minDistance rows of an edge; unbounded maps
                // only reject trades outside the grid, where the distance is negative.
                if(this.bounded) {
                    if(distance < this.minDistance) {
                        // trades close to the quotes stop a bounded map
                        boolean farFromQuotes = false;
                        int fromLevel = this.fromLevels[this.currentIndex];
                        // Far means more than 5 levels outside the current slot's quote range;
                        // only a trade near the quotes stops the map, but in both cases the trade
                        // is recorded and skipped.
                        if(level > this.toLevels[this.currentIndex] + 5 || level < fromLevel - 5) {
                            farFromQuotes = true;
                        }
                        if(!farFromQuotes) {
                            this.state = MapState.STOPPED;
                        }

                        this.tradeStats.record(price, volume);
                        this.tradeLevels.record(price, volume, this.shiftCount + this.currentIndex);
                        return;
                    }
                } else if(distance < 0) {
                    this.tradeStats.record(price, volume);
                    this.tradeLevels.record(price, volume, this.shiftCount + this.currentIndex);
                    return;
                }

                // The slot is moved forward first so the trade lands in the slot that covers its
                // time; advanceTo can end intake, hence the second isIdle check.
                this.advanceTo(time);
                if(this.isIdle()) {
                    this.volumeTotals[this.currentIndex] += volume;
                    // Side 1 is a buy and side 0 is classified from the trade level against the
                    // slot's quote levels; any other side counts as a sell.
                    boolean isBuy = side == 1;
                    if(side == 0) {
                        isBuy = Utils.isBuyInitiated(time, this.fromLevels[this.currentIndex], this.toLevels[this.currentIndex], level);
                    }

                    if(volume >= this.minVolume) {
                        this.largeOrderIndex.add(this.currentIndex, level, volume, isBuy);
                    }

                    this.orderIndex.add(this.currentIndex, level, volume, isBuy);
                    // Rows count down from topLevel: with topLevel 500 a trade at level 480 goes
                    // to row 20.
                    int index = this.topLevel - level;
                    this.sumSeriesA.addAt(index, volume, isBuy, this.shiftCount + this.currentIndex);
                    this.countSeriesA.add(index, volume, isBuy);
                    this.sumSeriesB.addAt(index, 1, isBuy, this.shiftCount + this.currentIndex);
                    this.countSeriesB.add(index, 1, isBuy);
                    // Both the new and the previous trade level are marked as changed when the
                    // level or the size differs from the last trade.
                    if(level != this.lastLevel || volume != this.lastSize) {
                        synchronized(this.changeLock) {
                            this.changedLevels.add(level);
                            this.changedLevels.add(this.lastLevel);
                        }
                    }

                    // sameLevelVolume accumulates consecutive trades on the same side and level; a
                    // change of either restarts it at this trade's volume.
                    if(side != this.lastSide) {
                        this.sameLevelVolume = 0;
                        this.lastSide = side;
                    } else if(level != this.lastLevel) {
                        this.sameLevelVolume = 0;
                    }

                    this.lastLevel = level;
                    this.lastSize = volume;
                    this.sameLevelVolume += volume;
                    LevelBuffer buffer = this.levelTotals;
                    // Trade volume is taken from the resting value at this row and any excess
                    // moves into counts: a resting value of 30 and a trade of 50 give -20, so
                    // counts grows by 20 and the value is reset to 0.
                    buffer.values[index] -= volume;
                    if(buffer.values[index] < 0) {
                        buffer.counts[index] -= buffer.values[index];
                        buffer.values[index] = 0;
                    }

                    PriceLadder ladder = this.levelWindow;
                    int ladderIndex;
                    // Only rows inside the ladder window are counted.
                    if((ladderIndex = ladder.center - level) >= 0 && ladderIndex < ladder.size) {
                        ladder.counts[ladderIndex] += volume;
                    }

                    for(MapUpdateListener listener : this.updateListeners) {
                        listener.onTrade(time, level, volume);
                    }
                }
            }

            // Trades that get this far are recorded here; the early-return branches above record
            // them themselves.
            this.tradeStats.record(price, volume);
            this.tradeLevels.record(price, volume, this.shiftCount + this.currentIndex);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Applies a resting-volume update at price to the current slot, with fromPrice and toPrice as
     * the current quote bounds; flag is stored per row in levelTotals and passed to updateLevel as
     * the side.
     */
    public final void onDepthUpdate(long time, boolean flag, double price, int volume, double fromPrice, double toPrice) {
        if (!this.isIdle()) {
            return;
        }

        // Adding the three prices makes one check, since the sum is NaN if any of them is.
        if (Double.isNaN(toPrice + fromPrice + price)) {
            return;
        }

        try {
            int level = this.priceToLevel(price);
            int fromLevel = this.priceToLevel(fromPrice);
            int toLevel = this.priceToLevel(toPrice);
            // Zero volume and prices outside the grid change nothing.
            if (volume != 0 && this.distanceToEdge(level) >= 0) {
                // Quote levels are recorded under the absolute slot number before the bounds
                // checks, so the spread computed below already includes this update.
                this.bounds.add(this.currentIndex + this.shiftCount, toLevel);
                this.bounds.add(this.currentIndex + this.shiftCount, fromLevel);
                if (this.bounded) {
                    // Stops when fromLevel is within minDistance rows of topLevel, or when toLevel
                    // is within minDistance of the level just below the grid.
                    if (this.topLevel - fromLevel < this.minDistance || toLevel - (this.topLevel - this.levels) < this.minDistance) {
                        this.state = MapState.STOPPED;
                        return;
                    }

                    Integer spread;
                    if(this.bounds.entries.isEmpty()) {
                        spread = null;
                    } else {
                        // spread is the larger of two values: the highest recorded level's row, and
                        // the lowest recorded level's distance from the last row. With topLevel
                        // 500, 100 levels and recorded levels 420..480, this gives max(20, 19) =
                        // 20.
                        int fromTop = this.topLevel - this.bounds.highestLevel();
                        int fromBottom = this.topLevel - this.bounds.lowestLevel();
                        spread = Math.max(fromTop, this.levels - fromBottom - 1);
                    }

                    if (spread.intValue() > this.maxSpread) {
                        this.state = MapState.STOPPED;
                        return;
                    }
                }

                // As in onTrade, the slot is advanced before writing and intake is checked again.
                this.advanceTo(time);
                if (this.isIdle()) {
                    // The update level is added to changedLevels, and so are both the old and the
                    // new quote levels whenever a quote moves.
                    synchronized (this.changeLock) {
                        this.changedLevels.add(level);
                        if (this.fromLevels[this.currentIndex] != fromLevel) {
                            this.changedLevels.add(fromLevel);
                            this.changedLevels.add(this.fromLevels[this.currentIndex]);
                        }

                        if (this.toLevels[this.currentIndex] != toLevel) {
                            this.changedLevels.add(toLevel);
                            this.changedLevels.add(this.toLevels[this.currentIndex]);
                        }
                    }

                    int index = this.topLevel - level;
                    smoothing: {
                        if (this.smoothed) {
                            // delta is the change from the volume already stored in this row for
                            // the current slot, which advanceTo seeded from the previous slot.
                            int delta = volume - this.volumes[this.currentIndex][index];
                            PriceLadder ladder = this.levelWindow;
                            // Only levels at or beyond the quotes touch the ladder; a quote move
                            // clears part of it and skips adding delta, otherwise delta is added
                            // at the level's ladder row.
                            if (level <= fromLevel || level >= toLevel) {
                                if (level <= fromLevel) {
                                    if (ladder.basePrice != fromLevel) {
                                        // the bid moved: clear the ladder below the new bid
                                        int edge = Math.max(ladder.basePrice, fromLevel);
                                        int start;
                                        if ((start = ladder.center - edge) >= 0 && start < ladder.size) {
                                            Arrays.fill(ladder.counts, start, ladder.size, 0);
                                            ladder.basePrice = fromLevel;
                                        }
                                        break smoothing;
                                    }
                                } else if (ladder.cursor != toLevel) {
                                    // the ask moved: clear the ladder above the new ask
                                    int edge = Math.min(ladder.cursor, toLevel);
                                    int end;
                                    if ((end = ladder.center - edge) >= 0 && end < ladder.size) {
                                        Arrays.fill(ladder.counts, 0, end + 1, 0);
                                        ladder.cursor = toLevel;
                                    }
                                    break smoothing;
                                }

                                int ladderIndex;
                                if ((ladderIndex = ladder.center - level) >= 0 && ladderIndex < ladder.size) {
                                    ladder.counts[ladderIndex] += delta;
                                }
                            }
                        }
                    }

                    LevelBuffer buffer = this.levelTotals;
                    buffer.values[index] = volume;
                    // A change of flag at this row resets its counts, so counts only accumulate
                    // trade overshoot while the flag stays the same.
                    if (buffer.flags[index] != flag) {
                        buffer.counts[index] = 0;
                        buffer.flags[index] = flag;
                    }

                    this.volumes[this.currentIndex][index] = volume;
                    // maxVolume keeps the largest depth volume seen over the map's life and is not
                    // lowered here.
                    if (this.maxVolume < volume) {
                        this.maxVolume = volume;
                    }

                    this.fromLevels[this.currentIndex] = fromLevel;
                    this.toLevels[this.currentIndex] = toLevel;
                    // low and high clamp the quote range to the grid so the gap loop stays within
                    // rows: with topLevel 500, 100 levels, fromLevel 395 and toLevel 405, low is
                    // 400 and high is 405, so levels 401 to 404 (rows 99 to 96) are cleared.
                    int low = Math.max(fromLevel, this.topLevel - this.levels);
                    int high = Math.min(toLevel, this.topLevel);

                    // levels strictly between bid and ask hold no resting volume
                    for (int gapLevel = low + 1; gapLevel < high; ++gapLevel) {
                        int gapIndex = this.topLevel - gapLevel;
                        int cleared = this.volumes[this.currentIndex][gapIndex];
                        this.volumes[this.currentIndex][gapIndex] = 0;
                        LutBuilder.updateRange(this.levelCells[gapIndex], cleared, -cleared);
                    }

                    // Only levels other than the two quotes are counted in the C series.
                    if (level != fromLevel && level != toLevel) {
                        this.updateLevel(level, flag);
                    }

                    for (MapUpdateListener listener : this.updateListeners) {
                        listener.onDepthUpdate(time);
                    }
                    return;
                }
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Adds one update at the level's row to sumSeriesC, tagged with the absolute slot, and to
     * countSeriesC; levels outside the grid are ignored.
     */
    public final void updateLevel(int level, boolean side) {
        int index;
        if((index = this.topLevel - level) >= 0 && index < this.levels) {
            this.sumSeriesC.addAt(index, 1, side, this.shiftCount + this.currentIndex);
            this.countSeriesC.add(index, 1, side);
        }
    }

    /**
     * Moves currentIndex forward one slot per pass until time falls inside the current slot: a
     * slot start of 1000, timeStep 100 and time 1250 take two passes. Each pass calls
     * shiftCallback, so setShiftCallback must be called before updates arrive.
     */
    public final void advanceTo(long time) {
        while(this.isIdle() && time >= this.times[this.currentIndex] + this.timeStep) {
            try {
                synchronized(this.lock) {
                    this.shiftCallback.beforeShift();
                    this.largeOrderIndex.clearSlot(this.currentIndex);
                    this.orderIndex.clearSlot(this.currentIndex);
                    if(this.currentIndex >= this.timeSlots - 1) {
                        // Without history the map stops at the last slot; RUNNING makes the loop
                        // condition false, so continue leaves the loop.
                        if(!this.keepHistory) {
                            this.state = MapState.RUNNING;
                            continue;
                        }

                        // Scrolling moves every row down one slot and reuses the old first row as
                        // the new last row; its stale contents are overwritten by the arraycopy
                        // below.
                        int[] firstRow = this.volumes[0];

                        int slot;
                        for(slot = 0; slot < this.timeSlots - 1; ++slot) {
                            this.volumes[slot] = this.volumes[slot + 1];
                            this.times[slot] = this.times[slot + 1];
                            this.fromLevels[slot] = this.fromLevels[slot + 1];
                            this.toLevels[slot] = this.toLevels[slot + 1];
                            this.volumeTotals[slot] = this.volumeTotals[slot + 1];
                            this.prices[slot] = this.prices[slot + 1];
                        }

                        this.volumes[this.timeSlots - 1] = firstRow;
                        slot = this.timeSlots - 1;
                        // After the shift the last slot still holds the old last start time, so it
                        // is moved one step on; currentIndex drops by one while shiftCount rises,
                        // which leaves their sum unchanged.
                        this.times[slot] += this.timeStep;
                        --this.currentIndex;
                        ++this.shiftCount;
                    }

                    if(this.context.isActive2()) {
                        this.lowerAverage = new RunningAverage();
                        this.upperAverage = new RunningAverage();
                        // When the checkboxes are off, the limit falls back to 1000 rows and the
                        // exponent to 1000.
                        int levelsLimit = this.context.settings.getStudies().getOrderbookImbalance().isCheckNumberOfLevels() ? this.context.settings.getStudies().getOrderbookImbalance().getNumberOfLevels() : 1000;
                        int bid = this.topLevel - this.fromLevels[this.currentIndex];
                        int ask = this.topLevel - this.toLevels[this.currentIndex];
                        // Both quote rows must lie inside the grid; otherwise the fresh averages
                        // stay empty and report 0.
                        if(bid >= 0 && bid < this.levels && ask >= 0 && ask < this.levels) {
                            // The lower side spans up to levelsLimit rows ending at the ask row,
                            // and the upper side up to levelsLimit rows starting at the bid row,
                            // both clamped to the grid.
                            int bottomBound = Math.max(0, ask - (levelsLimit - 1));
                            int topBound = Math.min(this.levels - 1, bid + (levelsLimit - 1));
                            double exponent = this.context.settings.getStudies().getOrderbookImbalance().isCheckExponentialOfLevels() ? this.context.settings.getStudies().getOrderbookImbalance().getExponentialOfLevels() : 1000;

                            // volumes are weighted by a factor halving every 'exponent' levels away from the quote
                            int volume;
                            double weight;
                            int price;
                            for(price = Math.min(this.levels - 1, bottomBound); price <= Math.min(ask, this.levels - 1); ++price) {
                                volume = this.volumes[this.currentIndex][price];
                                // d1 is the row distance in units of exponent and the weight is 2
                                // to the power -d1: with exponent 2, a row 4 away gets 0.25 and
                                // the quote row itself gets 1.
                                double d1 = (double)(ask - price) / exponent;
                                weight = Math.exp(-d1 * Math.log(2.0D));
                                this.lowerAverage.add(weight * (double)volume);
                            }

                            for(price = bid; price <= topBound; ++price) {
                                volume = this.volumes[this.currentIndex][price];
                                double d1 = (double)(price - bid) / exponent;
                                weight = Math.exp(-d1 * Math.log(2.0D));
                                this.upperAverage.add(weight * (double)volume);
                            }
                        }
                    }

                    // The next slot starts as a copy of the current row, quotes and volume total,
                    // with a NaN price until updatePrice sets one.
                    System.arraycopy(this.volumes[this.currentIndex], 0, this.volumes[this.currentIndex + 1], 0, this.levels);
                    this.fromLevels[this.currentIndex + 1] = this.fromLevels[this.currentIndex];
                    this.toLevels[this.currentIndex + 1] = this.toLevels[this.currentIndex];
                    this.volumeTotals[this.currentIndex + 1] = this.volumeTotals[this.currentIndex];
                    this.prices[this.currentIndex + 1] = 0.0D / 0.0;
                    // Series are pruned against the new shiftCount, the same base their entries
                    // were keyed with.
                    this.sumSeriesA.prune(this.shiftCount);
                    this.sumSeriesB.prune(this.shiftCount);
                    this.sumSeriesC.prune(this.shiftCount);
                    this.bounds.prune(this.shiftCount);
                    this.tradeLevels.prune(this.shiftCount);
                    ++this.currentIndex;
                }
            } catch (Exception exception) {
                Exception e;
                (e = exception).printStackTrace();
            }
        }

    }

    /**
     * Rows to the nearer edge, negative outside the grid: with topLevel 500 and 100 levels the
     * grid spans levels 401 to 500, and level 405 gives min(95, 4) = 4.
     */
    private int distanceToEdge(int level) {
        return Math.min(this.topLevel - level, level - (this.topLevel - this.levels + 1));
    }

    public final void setShiftCallback(BeforeShiftListener shiftListener) {
        this.shiftCallback = shiftListener;
    }

    /**
     * Stores the book's average price for priceIndex in the current slot while holding the prices
     * array's monitor; it does nothing once the map has left IDLE.
     */
    public final void updatePrice(OrderBook book) {
        synchronized(this.prices) {
            if(this.isIdle()) {
                this.prices[this.currentIndex] = book.averagePriceFor(this.priceIndex);
            }
        }
    }

    /**
     * Also allocates prices, filled with NaN, because the base init does not create it and
     * advanceTo shifts it along with the other slot arrays.
     */
    @Override
    protected final void init(int slots, int levelCount, long start, long step) {
        super.init(slots, levelCount, start, step);
        this.prices = new double[this.timeSlots];
        Arrays.fill(this.prices, 0.0D / 0.0);
    }

}
