/*
 * Keeps a two-sided price-level book and per-price counters fed by Tick updates through
 * applyUpdate, which dispatches on tick.bidQty. Kinds 0 and 1 record prices in bounds, 2 and 3
 * edit the bid or ask list through applyLevelUpdate, 4 records a trade, and 5 clears both lists.
 * Level edits also maintain priceToSize, fill remembered sizes into gaps, and feed
 * sideCountByPrice and marketVolumeByPrice. The methods that change state are synchronized on the
 * book, and copy builds a deep snapshot for readers.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import velox.common.Utils;
import velox.ib.Book_Trader_Ninja;

public final class OrderBook
{
    /**
     * Told the current list size through onLevel whenever an existing level's quantity is
     * overwritten.
     */
    private LevelChangeListener listener;
    /**
     * Its getMaxDepth bounds the index of the outermost level examined by isOutsideDepth.
     */
    private DepthLimit depthLimit;
    /**
     * Price-based inserts in applyLevelUpdate assume bids fall in price from index 0. A snapshot
     * tick replaces this list object with the tick's own list.
     */
    public ArrayList<LevelOrder> bids = new ArrayList<>();
    /**
     * Price-based inserts assume asks rise in price from index 0.
     */
    public ArrayList<LevelOrder> asks = new ArrayList<>();
    /**
     * Trade volume per price, where count holds the part whose aggressor was the buyer (quoteCount
     * 1). Its keys match tradeCountByPrice, as both are created together.
     */
    TreeMap<Integer, VolumeCounter> volumeByPrice = new TreeMap<>();
    /**
     * Number of trades per price, with count holding the buy-initiated trades.
     */
    public TreeMap<Integer, VolumeCounter> tradeCountByPrice = new TreeMap<>();
    /**
     * Per price, volume counts calls to addVolume and count counts the ones made with isBid true.
     */
    public TreeMap<Integer, VolumeCounter> sideCountByPrice = new TreeMap<>();
    /**
     * Per-price counters handed to LutBuilder.updateRange with the old size and size change of
     * each counted level update.
     */
    HashMap<Integer, VolumeCounter> marketVolumeByPrice = new HashMap<>();
    /**
     * Last size seen per price. Entries are written on inserts and updates but not removed when a
     * level is deleted.
     */
    HashMap<Integer, Integer> priceToSize = new HashMap<>();
    /**
     * Remembered sizes per price, consulted by fillMissingLevels and, when Book_Trader_Ninja is
     * initialized, for levels with no known size.
     */
    private HashMap<Integer, Integer> previousLevels = new HashMap<>();
    /**
     * Holds the prices and tradeCount values from the latest kind-0 and kind-1 ticks. These are
     * used to classify trades and to exclude those two prices from addVolume.
     */
    GridBounds bounds = new GridBounds();
    /**
     * Told each price and size restored by fillMissingLevels.
     */
    private RangeChangeListener gapListener;

    OrderBook(LevelChangeListener listener, DepthLimit depthLimit, RangeChangeListener gapListener) {
        this.listener = listener;
        this.depthLimit = depthLimit;
        this.gapListener = gapListener;
    }

    /**
     * Creates the counter on first use. For example, two calls for price 100, one with isBid true,
     * leave volume 2 and count 1.
     */
    private synchronized void addVolume(int price, boolean isBid) {
        VolumeCounter maxVolume;
        if ((maxVolume = this.sideCountByPrice.get(price)) == null) {
            maxVolume = new VolumeCounter();
            this.sideCountByPrice.put(price, maxVolume);
        }

        maxVolume.volume++;
        if (isBid) {
            maxVolume.count++;
        }
    }

    public final synchronized void applyUpdate(Tick tick) {
        // bidQty is used here as the update kind, not as a quantity; kinds other than 0 to 5 are
        // ignored.
        switch(tick.bidQty) {
            case 0:
                bounds.maxValue = tick.price;
                bounds.maxValueIndex = tick.tradeCount;
                addVolume(tick.price, true);
                break;
            case 1:
                bounds.maxCount = tick.price;
                bounds.maxCountIndex = tick.tradeCount;
                addVolume(tick.price, false);
                break;
            case 2:
                applyLevelUpdate(tick, true);
                break;
            case 3:
                applyLevelUpdate(tick, false);
                break;
            case 4:
                VolumeCounter counter;
                VolumeCounter counter2;
                // volumeByPrice and tradeCountByPrice are filled together, so when one has the
                // price the other does too, and the else branch finds a counter.
                if ((counter = this.volumeByPrice.get(tick.price)) == null) {
                    VolumeCounter counter1 = new VolumeCounter();
                    this.volumeByPrice.put(tick.price, counter1);
                    counter2 = new VolumeCounter();
                    this.tradeCountByPrice.put(tick.price, counter2);
                    counter = counter1;
                } else {
                    counter2 = this.tradeCountByPrice.get(tick.price);
                }

                // tradeCount carries the trade size here. A buy of 5 at 100 adds 5 to volume and
                // count in volumeByPrice, and 1 to both in tradeCountByPrice.
                counter.volume += tick.tradeCount;
                counter2.volume++;
                // infer the aggressor side when it is not given and both sides are known
                if (tick.quoteCount == 0 && (this.asks.size() > 0 && this.bids.size() > 0)) {
                    // The inferred side is written back into the tick. With an empty side the
                    // trade stays unclassified and adds only to the volumes.
                    tick.quoteCount = Utils.isBuyInitiated(tick.time, this.bounds.maxValue, this.bounds.maxCount, tick.price) ? 1 : -1;
                }

                if (tick.quoteCount == 1) {
                    counter.count += tick.tradeCount;
                    counter2.count++;
                }
                break;
            case 5:
                this.bids.clear();
                // Only the lists are cleared; priceToSize and all counters keep their values.
                this.asks.clear();
        }

    }

    /**
     * Applies one level edit to the bid or ask list, then does the shared accounting. Here size
     * holds the level's previous size, quantity the new one (zero for deletions), and countVolume
     * whether the change goes to marketVolumeByPrice.
     */
    private synchronized void applyLevelUpdate(Tick tick, boolean isBid) {
        boolean countVolume = false;
        Integer size = 0;
        int quantity = tick.tradeCount;
        // A tick with notes is a full snapshot: the list is replaced by the tick's list itself,
        // sizes are recorded, and the method returns before any volume accounting.
        if (tick.notes != null) {
            if (isBid) {
                this.bids = tick.notes;
            } else {
                this.asks = tick.notes;
            }

            for (LevelOrder note : tick.notes) {
                this.priceToSize.put(note.price, note.quantity);
            }
            return;
        } else {
            ArrayList<LevelOrder> list = isBid ? this.bids : this.asks;
            int i;
            // askQty selects the edit: 0 inserts at index quoteCount, 1 overwrites that index, 2
            // deletes it, and 3 sets or removes a level by price.
            switch (tick.askQty) {
                case 0:
                    size = this.priceToSize.get(tick.price);
                    if (size == null) {
                        size = 0;
                    }

                    // Counted when the new level lands before the end of the list or the price
                    // already had a size.
                    countVolume = list.size() > tick.quoteCount || size != 0;
                    // Inserting at index size appends, so only an index past the end is logged as
                    // an error.
                    if (list.size() >= tick.quoteCount) {
                        LevelOrder item = new LevelOrder();
                        item.price = tick.price;
                        item.quantity = tick.tradeCount;
                        list.add(tick.quoteCount, item);
                        // When Book_Trader_Ninja is initialized and the price now exists more than
                        // once across both lists, the insert is kept but its size and volume are
                        // not recorded.
                        if (Book_Trader_Ninja.initialized && this.countLevels(item.price) > 1) {
                            return;
                        }

                        this.priceToSize.put(tick.price, tick.tradeCount);
                    } else {
                        this.logUpdateError(tick, isBid);
                    }
                    break;
                case 1:
                    countVolume = list.size() > tick.quoteCount;
                    if (countVolume) {
                        LevelOrder prev = list.get(tick.quoteCount);
                        // The old quantity becomes size, so the later delta is new minus old; for
                        // example, 10 to 4 gives -6.
                        size = prev.quantity;
                        prev.price = tick.price;
                        prev.quantity = tick.tradeCount;
                        this.priceToSize.put(tick.price, tick.tradeCount);
                        this.notifySizeChanged(list.size());
                        // The update is left uncounted only when the last level is set to zero.
                        countVolume = list.size() - 1 > tick.quoteCount || tick.tradeCount > 0;
                    } else {
                        this.logUpdateError(tick, isBid);
                    }
                    break;
                case 2:
                    if (list.size() > tick.quoteCount) {
                        LevelOrder removedLevel = list.get(tick.quoteCount);
                        // Measured before the removal, so the depth edge still includes the
                        // removed level.
                        boolean outerLevel = this.isOutsideDepth(isBid, removedLevel.price);
                        list.remove(tick.quoteCount);
                        // The tick's price is rewritten to the removed price, so the accounting
                        // below and the caller use the real price.
                        tick.price = removedLevel.price;
                        if (Book_Trader_Ninja.initialized && this.countLevels(removedLevel.price) == 1) {
                            // the price is still present on the other side: replay as an update instead
                            tick.tradeCount = removedLevel.quantity;
                            tick.askQty = 1;
                            this.applyLevelUpdate(tick, isBid);
                            // The tick's fields are set back to a deletion with zero size before
                            // returning.
                            tick.askQty = 2;
                            tick.tradeCount = 0;
                            return;
                        }

                        // Levels outside the depth limit go to resetPending; others get the
                        // neighbouring gap filled by fillMissingLevels.
                        if (outerLevel) {
                            this.resetPending();
                        } else {
                            this.fillMissingLevels(tick.price, isBid);
                        }

                        countVolume = list.size() > tick.quoteCount;
                        // A zero quantity keeps the deletion out of addVolume and, in initialized
                        // mode, out of marketVolumeByPrice.
                        quantity = 0;
                    } else {
                        this.logUpdateError(tick, isBid);
                    }
                    break;
                case 3:
                    size = this.priceToSize.get(tick.price);
                    if (size == null) {
                        size = 0;
                    }

                    if (tick.tradeCount == 0) {
                        boolean removed = false;
                        boolean outerLevel = this.isOutsideDepth(isBid, tick.price);

                        // Removes only the first level at that price; countVolume is true unless
                        // it was the last.
                        for (i = 0; i < list.size(); ++i) {
                            if (tick.price == list.get(i).price) {
                                list.remove(i);
                                removed = true;
                                quantity = 0;
                                countVolume = i < list.size();
                                break;
                            }
                        }

                        if (!removed) {
                            this.logUpdateError(tick, isBid);
                        }

                        // Runs even when no level matched.
                        if (outerLevel) {
                            this.resetPending();
                        } else {
                            this.fillMissingLevels(tick.price, isBid);
                        }
                    } else {
                        this.priceToSize.put(tick.price, tick.tradeCount);
                        boolean added = false;

                        // Finds the first level at or beyond the price in list order. With bids
                        // [101, 100, 98], a bid at 99 stops at index 2 and is inserted there,
                        // while a bid at 100 updates index 1.
                        for (i = 0; i < list.size(); ++i) {
                            LevelOrder level = list.get(i);
                            if (isBid ? tick.price >= level.price : tick.price <= level.price) {
                                if (tick.price == level.price) {
                                    level.quantity = tick.tradeCount;
                                    this.notifySizeChanged(list.size());
                                } else {
                                    LevelOrder newLevel = new LevelOrder();
                                    newLevel.price = tick.price;
                                    newLevel.quantity = tick.tradeCount;
                                    list.add(i, newLevel);
                                }

                                added = true;
                                countVolume = true;
                                break;
                            }
                        }

                        // A price past every level is appended and counted only if the price had a
                        // size before.
                        if (!added) {
                            LevelOrder levelOrder = new LevelOrder();
                            levelOrder.price = tick.price;
                            levelOrder.quantity = tick.tradeCount;
                            list.add(levelOrder);
                            countVolume = size != 0;
                        }
                    }
            }
        }

        // Prices equal to the latest kind-0 or kind-1 price are not added to sideCountByPrice, and
        // neither are deletions.
        if (tick.price != this.bounds.maxValue && tick.price != this.bounds.maxCount) {
            if (quantity != 0) {
                this.addVolume(tick.price, isBid);
            }
        }

        if (Book_Trader_Ninja.initialized) {
            if (quantity == 0) {
                countVolume = false;
            }

            // Falls back to previousLevels for a size that is unknown or zero, which may still be
            // null.
            if (size == null || size == 0) {
                size = this.previousLevels.get(tick.price);
            }
        }

        if (countVolume) {
            VolumeCounter counter = this.marketVolumeByPrice.get(tick.price);
            if (counter == null) {
                counter = new VolumeCounter();
                this.marketVolumeByPrice.put(tick.price, counter);
            }

            if (size == null) {
                size = 0;
            }

            // Passes the old size and the change. An update from 10 to 4 gives size 10 and delta
            // -6; a removal by price of a level sized 10 gives delta -10.
            LutBuilder.updateRange(counter, size, quantity - size);
        }

    }

    private synchronized void resetPending() {
    }

    /**
     * Goes upward from a deleted bid and downward from a deleted ask. Restored prices lie behind
     * the walk, so they do not end it. For example, a bid removed at 100 with 103 already known
     * checks 101 and 102. The walk is capped at 100000 steps and skipped when that side is empty.
     */
    private synchronized void fillMissingLevels(int price, boolean isBid) {
        int shift = isBid ? 1 : -1;
        int level = price + shift;
        if (isBid) {
            if (this.bids.isEmpty()) {
                return;
            }
        } else if (this.asks.isEmpty()) {
            return;
        }

        int steps = 0;
        // walk outwards until a known level is reached, restoring remembered sizes on the way
        while (!this.priceToSize.containsKey(level)) {
            Integer value = this.previousLevels.get(level);
            if (value != null) {
                this.priceToSize.put(level, value);
                this.gapListener.onRange(level, value);
            }

            level += shift;
            if (++steps > 100000) {
                break;
            }
        }

    }

    /**
     * Takes the level at index min(getMaxDepth(), size) - 1 as the edge and reports bid prices
     * above it or ask prices below it; an empty list gives false. getMaxDepth must be at least 1
     * for a non-empty list. With bids [101, 100, 98] and depth 2 the edge is 100, so 101 is
     * reported.
     */
    private boolean isOutsideDepth(boolean isBid, int level) {
        ArrayList book = isBid ? this.bids : this.asks;
        if (!book.isEmpty()) {
            int edge = ((LevelOrder) book.get(Math.min(this.depthLimit.getMaxDepth(), book.size()) - 1)).price;
            if (isBid) {
                if (level > edge) {
                    return true;
                }
            } else if (level < edge) {
                return true;
            }

        }
        return false;
    }

    /**
     * Passes the list length, not the changed quantity, to the level listener.
     */
    private synchronized void notifySizeChanged(int size) {
        this.listener.onLevel(size);
    }

    /**
     * Logs the list size, edit kind, index, price and size of an edit that did not fit the current
     * list.
     */
    private synchronized void logUpdateError(Tick data, boolean isBid) {
        ArrayList<LevelOrder> book = isBid ? this.bids : this.asks;
        Logger2.debug("incremental_book_update_error. book size", book.size(), data.askQty, data.quoteCount, data.price, data.tradeCount);
    }

    /**
     * Deep-copies the lists, counters, sizes and bounds so the snapshot can be read without the
     * lock. Listeners are shared, and previousLevels in the copy starts empty.
     */
    public final synchronized OrderBook copy() {
        OrderBook result = new OrderBook(this.listener, this.depthLimit, this.gapListener);
        result.bids = new ArrayList<>(this.bids.size());
        for (LevelOrder note : this.bids) {
            result.bids.add(new LevelOrder(note.price, note.quantity));
        }

        result.asks = new ArrayList<>(this.asks.size());
        for (LevelOrder note : this.asks) {
            result.asks.add(new LevelOrder(note.price, note.quantity));
        }

        for (Map.Entry<Integer, VolumeCounter> entry : this.volumeByPrice.entrySet()) {
            result.volumeByPrice.put(entry.getKey(), entry.getValue().copy());
        }

        for (Map.Entry<Integer, VolumeCounter> entry : this.tradeCountByPrice.entrySet()) {
            result.tradeCountByPrice.put(entry.getKey(), entry.getValue().copy());
        }

        for (Map.Entry<Integer, VolumeCounter> entry : this.sideCountByPrice.entrySet()) {
            result.sideCountByPrice.put(entry.getKey(), entry.getValue().copy());
        }

        for (Map.Entry<Integer, VolumeCounter> entry : this.marketVolumeByPrice.entrySet()) {
            result.marketVolumeByPrice.put(entry.getKey(), entry.getValue().copy());
        }

        result.priceToSize = new HashMap<>(this.priceToSize);
        GridBounds table = this.bounds;
        GridBounds ret = new GridBounds();
        ret.maxValue = table.maxValue;
        ret.maxValueIndex = table.maxValueIndex;
        ret.maxCount = table.maxCount;
        ret.maxCountIndex = table.maxCountIndex;
        result.bounds = ret;
        return result;
    }

    /**
     * Fills baseQuantity from the top of each side in turn and averages both fills over 2 *
     * baseQuantity. For example, 3 with bids [(100, 2), (99, 5)] and asks [(101, 4)] gives (200 +
     * 99 + 303) / 6 = 100.33. The result is NaN when either side has too little quantity, and also
     * for 0, which divides 0 by 0.
     */
    public final synchronized double averagePriceFor(int baseQuantity) {
        double sum = 0.0D;

        int bidRemaining = baseQuantity;
        for (int level = 0; level < this.bids.size() && bidRemaining != 0; ++level) {
            LevelOrder note = this.bids.get(level);
            long consumed = Math.min(note.quantity, bidRemaining);
            bidRemaining = (int) (bidRemaining - consumed);
            // The product of an int price and a long is computed in long before the double
            // conversion.
            sum += (double) (note.price * consumed);
        }

        int askRemaining = baseQuantity;
        for (int level = 0; level < this.asks.size() && askRemaining != 0; ++level) {
            LevelOrder note = this.asks.get(level);
            long consumed = Math.min(note.quantity, askRemaining);
            askRemaining = (int) (askRemaining - consumed);
            sum += (double) (note.price * consumed);
        }

        double average = sum / (double) (2 * baseQuantity);
        if (askRemaining != 0 || bidRemaining != 0) {
            average = Double.NaN;
        }

        return average;
    }

    /**
     * Counts levels at this price across both lists, so a price on both sides, or twice on one
     * side, gives 2.
     */
    final int countLevels(int price) {
        int res = 0;
        for (LevelOrder note : this.bids) {
            if (note.price == price) {
                ++res;
            }
        }

        for (LevelOrder note : this.asks) {
            if (note.price == price) {
                ++res;
            }
        }

        return res;
    }
}
