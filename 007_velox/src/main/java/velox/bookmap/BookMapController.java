/*
 * Records incoming ticks into time slices on a single-thread executor and rebuilds an ImbalanceMap
 * for any requested time window by replaying those slices. enqueueEvent hands each tick to the
 * executor, where EventTask appends it to the newest slice under the shared lock and, once a map
 * exists, forwards it to handleEvent. createBookMap, holding the same lock, picks the slices that
 * cover the window and sizes the map from their price extrema. It then replays their ticks through
 * a copy of the first slice's book. onLevel ratchets a zoom value that feeds getMaxDepth and the
 * map's depth multiplier.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import velox.ib.Book_Trader_Ninja;

public class BookMapController implements BeforeShiftListener, LevelChangeListener, RangeChangeListener, DepthLimit {
   /**
    * Added to the first slice's start time by getStartTime. setTimeOffset rewrites it so that
    * getStartTime returns the given time: for a first slice starting at 100 and a time of 500 the
    * offset becomes 400.
    */
   public long timeOffset = 1500000000L;
   /**
    * Slices in arrival order, so their start times ascend; EventTask closes a slice at 20000 ticks
    * and appends a new one.
    */
   public final ArrayList<TimeSlice> chunks = new ArrayList<>();
   /**
    * Newest slice, whose askSide book is the live book; null until the first tick is processed.
    */
   public TimeSlice currentChunk = null;
   public long firstTime = Long.MIN_VALUE;
   public final double tickSize;
   /**
    * One thread shared by every controller, so queued ticks and offset changes run one at a time
    * in submission order.
    */
   public static final ExecutorService executor = Executors.newFixedThreadPool(1);
   /**
    * Map being built or fed live ticks; read and replaced under lock, and null after
    * releaseBookMap.
    */
   ImbalanceMap bookMap = null;
   /**
    * True from the start of a replay until its starting frame has been published; onRange ignores
    * updates meanwhile.
    */
   private boolean replaying = false;
   public final Object lock = new Object();
   /**
    * Depth step, starting at 1 and only raised by onLevel.
    */
   private int zoom = 1;

   public BookMapController(double tickSize) {
      this.tickSize = tickSize;
   }

   public final void setTimeOffset(long time) {
      Semaphore semaphore = new Semaphore(0);
      // Queuing the change orders it after every tick already submitted; it needs at least one
      // slice, because chunks.get(0) is read.
      executor.execute(() -> {
         BookMapController.this.timeOffset = time - ((TimeSlice)BookMapController.this.chunks.get(0)).startTime;
         BookMapController.this.currentChunk.askSide.marketVolumeByPrice.clear();

         assert (BookMapController.this.bookMap == null);

         semaphore.release();
      });

      try {
         // The caller blocks until the task has run, and gives up with an Error after 5 seconds.
         if (!semaphore.tryAcquire(5L, TimeUnit.SECONDS)) {
            throw new Error("Deadlock detected");
         }
      } catch (InterruptedException e) {
         throw new RuntimeException("This should not happen", e);
      }
   }

   public final void releaseBookMap() {
      synchronized (this.lock) {
         this.bookMap = null;
      }
   }

   /**
    * Returns the previous map unchanged when resolution is below 1 or when no prices were found in
    * the window. center is the midpoint of the two levels and adds 2*center rows to the price
    * span.
    */
   public final ImbalanceMap createBookMap(
      long start, long end, long resolution, int multiplier, boolean isValid, int lowLevel, int highLevel, int depth, Integer index, OrderbookImbalancePanel panel
   ) {
      int center = (lowLevel + highLevel) / 2;
      synchronized (this.lock) {
         if (resolution < 1L) {
            Logger2.debug("create_bookmap(): resolution " + resolution);
            return this.bookMap;
         }

         start = Math.max(start, this.getStartTime());
         end = Math.max(end, start + 100L);
         // Resolution is capped at a tenth of the window: start 0, end 1000 and resolution 500
         // give 100, which makes quantity 1000/100+1 = 11.
         resolution = Math.max(1L, Math.min(resolution, (end - start) / 10L));

         // last chunk beginning at or before the range start (chunk 0 if none)
         int startIndex = 0;
         int cursor;
         for(cursor = 1; cursor < this.chunks.size() && ((TimeSlice)this.chunks.get(cursor)).startTime <= start; ++cursor) {
            startIndex = cursor;
         }

         // The scan resumes at the cursor where the first loop stopped, so endIndex is the last
         // slice starting at or before end and never below startIndex. With slices starting at 0,
         // 100, 200 and 300, a window from 150 to 250 gives startIndex 1 and endIndex 2.
         int endIndex = startIndex;

         while(cursor < this.chunks.size() && ((TimeSlice)this.chunks.get(cursor)).startTime <= end) {
            endIndex = cursor;
            ++cursor;
         }

         ExtremaTracker extrema = this.aggregateLevels(startIndex, endIndex, start, end);
         // Extrema are in ticks, so average is the mid price in price units.
         double average = this.tickSize * 0.5 * (double)(extrema.minPrice + extrema.maxPrice);
         // The map geometry goes into an OrderEvent. endTime holds the resolution, quantity the
         // column count, and type the row count: min 100, max 110 and center 10 give 11 + 20 = 31.
         OrderEvent dummyOrder = new OrderEvent();
         dummyOrder.startTime = start;
         dummyOrder.endTime = resolution;
         dummyOrder.quantity = (int)((end - start) / resolution + 1L);
         dummyOrder.type = extrema.maxPrice - extrema.minPrice + 1 + 2 * center;
         dummyOrder.price = this.tickSize;
         dummyOrder.index = index == null ? this.zoom : index;
         dummyOrder.isFinal = index != null;
         dummyOrder.averagePrice = average;
         dummyOrder.id = start;
         dummyOrder.lowPrice = average;
         dummyOrder.highPrice = average;
         dummyOrder.multiplier = multiplier;
         dummyOrder.isValid = isValid;
         if (dummyOrder.quantity > 0 && dummyOrder.type > 0 && extrema.maxPrice != Integer.MIN_VALUE && extrema.minPrice != Integer.MAX_VALUE) {
            this.bookMap = new ImbalanceMap(dummyOrder, lowLevel, highLevel, depth, panel);
            // The map is unbounded only while replayRange runs. Afterwards the replay's
            // RedrawAction callback is replaced by this controller, so later shifts read the live
            // book.
            this.bookMap.bounded = false;
            this.replayRange(startIndex, endIndex);
            this.bookMap.bounded = true;
            this.bookMap.setShiftCallback(this);
            return this.bookMap;
         }

         return this.bookMap;
      }
   }

   /**
    * Gets the window's price extrema in three passes. The first slice is scanned tick by tick from
    * start to end. Each slice strictly between startIndex and endIndex contributes the bid and ask
    * extrema that EventTask stored while filling it. The last slice is scanned from its beginning
    * up to end.
    */
   private ExtremaTracker aggregateLevels(int startIndex, int endIndex, long start, long end) {
      ExtremaTracker extrema = new ExtremaTracker();

      TimeSlice slice = (TimeSlice)this.chunks.get(startIndex);
      for(Tick tick : slice.ticks) {
         if (tick.time >= start) {
            if (tick.time > end) {
               break;
            }

            accumulate(extrema, tick);
         }
      }

      int middle = startIndex + 1;

      while(middle < endIndex) {
         TimeSlice inner = (TimeSlice)this.chunks.get(middle++);
         extrema.mergeFrom(inner.state.bidExtrema);
         extrema.mergeFrom(inner.state.askExtrema);
      }

      // A one-slice window was already fully covered by the first scan.
      if (endIndex > startIndex) {
         slice = (TimeSlice)this.chunks.get(endIndex);

         for(Tick tick : slice.ticks) {
            if (tick.time > end) {
               break;
            }

            accumulate(extrema, tick);
         }
      }

      // nothing in the range: fall back to the book state at its start
      if (extrema.minPrice == Integer.MAX_VALUE || extrema.maxPrice == Integer.MIN_VALUE) {
         slice = (TimeSlice)this.chunks.get(startIndex);
         // The seed values come from the first slice's bid-side bounds. The last type 0, 1 or 4
         // tick at or before start overrides them.
         extrema.minPrice = slice.bidSide.bounds.maxCount;
         extrema.maxPrice = slice.bidSide.bounds.maxValue;
         extrema.minTime = start;
         extrema.maxTime = start;
         Tick lastPriced = null;

         for(Tick tick : slice.ticks) {
            if (tick.time > start) {
               break;
            }

            if (tick.bidQty == 4 || tick.bidQty == 0 || tick.bidQty == 1) {
               lastPriced = tick;
            }
         }

         if (lastPriced != null) {
            extrema.minPrice = lastPriced.price;
            extrema.maxPrice = lastPriced.price;
            extrema.minTime = lastPriced.time;
            extrema.maxTime = lastPriced.time;
         }
      }

      if (extrema.minPrice > extrema.maxPrice) {
         // Inverted extrema collapse to their rounded midpoint: a min of 105 and a max of 101 both
         // become 103.
         extrema.minPrice = extrema.maxPrice = (int)Math.round(0.5 * (double)(extrema.minPrice + extrema.maxPrice));
      }

      return extrema;
   }

   /**
    * Type 0 goes to updateMaxPrice, type 1 to updateMinPrice and type 4 to both, and each of these
    * records the last price. Other types are ignored. EventTask applies the same grouping to the
    * per-slice extrema.
    */
   private static void accumulate(ExtremaTracker extrema, Tick tick) {
      switch (tick.bidQty) {
         case 0:
            extrema.setLastPrice(tick);
            extrema.updateMaxPrice(tick);
            break;
         case 1:
            extrema.setLastPrice(tick);
            extrema.updateMinPrice(tick);
            break;
         case 4:
            extrema.setLastPrice(tick);
            extrema.updateMaxPrice(tick);
            extrema.updateMinPrice(tick);
      }
   }

   /**
    * Ticks earlier than the map's first time only build up the frame. At the first tick reaching
    * times[0], the whole frame is published as the map's starting state, and that tick and later
    * ones also go through handleEvent. The loop stops early once the map reports that it is
    * running.
    */
   private void replayRange(int startIndex, int endIndex) {
      OrderBook frame = ((TimeSlice)this.chunks.get(startIndex)).bidSide.copy();
      boolean framePending = true;
      boolean clearMarketVolume = startIndex == 0;
      // While replaying, shifts read the replay frame through RedrawAction instead of the live
      // book.
      this.bookMap.setShiftCallback(new RedrawAction(this, frame));
      this.replaying = true;

      for(int i = startIndex; i <= endIndex; ++i) {
         TimeSlice slice = (TimeSlice)this.chunks.get(i);
         for(Tick tick : slice.ticks) {
            if (this.bookMap.isRunning()) {
               break;
            }

            // When the replay starts at slice 0, market volume is cleared once, at the first tick
            // at or after getStartTime.
            if (tick.time >= this.getStartTime() && clearMarketVolume) {
               frame.marketVolumeByPrice.clear();
               clearMarketVolume = false;
            }

            if (tick.time >= this.bookMap.times[0] && framePending) {
               this.publishFrame(frame);
               framePending = false;
               this.replaying = false;
            }

            this.bookMap.advanceTo(tick.time);
            frame.applyUpdate(tick);
            if (tick.time >= this.bookMap.times[0]) {
               this.handleEvent(tick, frame);
            }
         }
      }

      // No tick reached the map's first time, so the finished frame is published as the starting
      // state.
      if (framePending) {
         this.publishFrame(frame);
         this.replaying = false;
      }
   }

   /**
    * Depth levels are pushed only when both best prices exist. A tick price becomes row topLevel -
    * price, so topLevel 200 and price 195 give row 5, and rows outside [0, levels) are dropped.
    */
   private void publishFrame(OrderBook frame) {
      double askPrice = this.priceOf(true, frame);
      double bestBid = this.priceOf(false, frame);
      if (!Double.isNaN(askPrice + bestBid)) {
         this.bookMap.smoothed = false;

         for(Map.Entry<Integer, Integer> entry : frame.priceToSize.entrySet()) {
            int price = entry.getKey();
            int row = this.bookMap.topLevel - price;
            if (row >= 0 && row < this.bookMap.levels) {
               double level = this.tickSize * (double)price;
               // The 0.1-tick margin absorbs floating-point error: with tickSize 0.25 and ask
               // 100.0, a level of 100.0 is below 100.025, so it is flagged true.
               boolean atOrBelow = level < askPrice + 0.1 * this.tickSize;
               this.bookMap.onDepthUpdate(this.bookMap.times[0], atOrBelow, level, entry.getValue(), askPrice, bestBid);
            }
         }

         for(LevelOrder order : frame.bids) {
            this.bookMap.onDepthUpdate(this.bookMap.times[0], true, (double)order.price * this.tickSize, order.quantity, askPrice, bestBid);
         }

         for(LevelOrder order : frame.asks) {
            this.bookMap.onDepthUpdate(this.bookMap.times[0], false, (double)order.price * this.tickSize, order.quantity, askPrice, bestBid);
         }

         this.bookMap.smoothed = true;
      }

      this.bookMap.sumSeriesA.clear();

      for(Map.Entry<Integer, VolumeCounter> entry : frame.volumeByPrice.entrySet()) {
         int row = this.bookMap.topLevel - entry.getKey();
         if (row >= 0 && row < this.bookMap.levels) {
            this.bookMap.countSeriesA.setLevel(row, entry.getValue());
         }

         // Trade statistics receive every price, including prices whose rows fall outside the map.
         this.bookMap.tradeStats.record((double)entry.getKey() * this.tickSize, entry.getValue().volume);
      }

      this.bookMap.sumSeriesB.clear();

      for(Map.Entry<Integer, VolumeCounter> entry : frame.tradeCountByPrice.entrySet()) {
         int row = this.bookMap.topLevel - entry.getKey();
         if (row >= 0 && row < this.bookMap.levels) {
            this.bookMap.countSeriesB.setLevel(row, entry.getValue());
         }
      }

      this.bookMap.sumSeriesC.clear();

      for(Map.Entry<Integer, VolumeCounter> entry : frame.sideCountByPrice.entrySet()) {
         int row = this.bookMap.topLevel - entry.getKey();
         if (row >= 0 && row < this.bookMap.levels) {
            this.bookMap.countSeriesC.setLevel(row, entry.getValue());
         }
      }

      for(Map.Entry<Integer, VolumeCounter> entry : frame.marketVolumeByPrice.entrySet()) {
         int row = this.bookMap.topLevel - entry.getKey();
         if (row >= 0 && row < this.bookMap.levels) {
            this.bookMap.levelCells[row] = entry.getValue().copy();
         }
      }
   }

   /**
    * The last traded price handed on by the instrument; NaN until a trade arrives.
    */
   public volatile double lastTradePrice = Double.NaN;

   public final void recordPrice(double price) {
      this.lastTradePrice = price;
   }

   /**
    * The price is rounded to the nearest tick and looked up in the live book; an absent level or a
    * missing slice gives 0.
    */
   public final int getVolumeAt(double price) {
      int i = this.priceToTick(price);
      synchronized (this.lock) {
         if (this.currentChunk != null) {
            Integer volume = (Integer)this.currentChunk.askSide.priceToSize.get(i);
            return volume != null ? volume : 0;
         } else {
            return 0;
         }
      }
   }

   public final long getStartTime() {
      // Throws if no slice exists yet.
      return ((TimeSlice)this.chunks.get(0)).startTime + this.timeOffset;
   }

   public final void enqueueEvent(Tick tick) {
      executor.execute(new EventTask(this, tick));
   }

   public final LevelOrder getLevel(boolean isSell, int level) {
      ArrayList<LevelOrder> levels;
      // Reads the live book: bids when isSell and asks otherwise, with null when the list has no
      // entry at that index.
      if ((levels = isSell ? this.currentChunk.askSide.bids : this.currentChunk.askSide.asks).size() <= level) {
         return null;
      } else {
         LevelOrder l = levels.get(level);
         return l;
      }
   }

   private double priceOf(boolean isAsk, OrderBook frame) {
      int ticks = isAsk ? frame.bounds.maxCount : frame.bounds.maxValue;
      // Integer.MIN_VALUE marks an empty side and becomes NaN, so callers can test both prices
      // with a single NaN check on their sum.
      return ticks == Integer.MIN_VALUE ? Double.NaN : (double)ticks * this.tickSize;
   }

   /**
    * Feeds one tick into the map, using frame for the best prices; replayRange passes its copy and
    * EventTask the live book. Ticks earlier than the map's first time are ignored, and so are all
    * ticks while the map is running.
    */
   void handleEvent(Tick tick, OrderBook frame) {
      long currentTime = this.bookMap.times[0];
      if (tick.time >= currentTime && !this.bookMap.isRunning()) {
         switch (tick.bidQty) {
            case 0:
               // For type 0 the tick's own price stands in for the best ask, and for type 1 it
               // stands in for the best bid.
               this.bookMap.onDepthUpdate(tick.time, true, (double)tick.price * this.tickSize, tick.tradeCount, (double)tick.price * this.tickSize, this.priceOf(false, frame));
               this.bookMap.updateLevel(tick.price, true);
               this.updateLevel(tick, frame);
               return;
            case 1:
               this.bookMap.onDepthUpdate(tick.time, false, (double)tick.price * this.tickSize, tick.tradeCount, this.priceOf(true, frame), (double)tick.price * this.tickSize);
               this.bookMap.updateLevel(tick.price, false);
               this.updateLevel(tick, frame);
               return;
            case 2:
            case 3:
               double bestAsk = this.priceOf(true, frame);
               double bestBid = this.priceOf(false, frame);
               boolean isSell = tick.bidQty == 2;
               if (Double.isNaN(bestAsk + bestBid)) {
                  return;
               } else {
                  boolean update = true;
                  if (tick.notes == null) {
                     // An order tick without notes and with a trade count of 0 is skipped when its
                     // price already has a size in the frame, or, while a static flag on another
                     // class is set, when the frame has levels at that price.
                     if (tick.tradeCount == 0 && (frame.priceToSize.containsKey(tick.price) || Book_Trader_Ninja.initialized && frame.countLevels(tick.price) != 0)) {
                        update = false;
                     }

                     if (update) {
                        this.bookMap.onDepthUpdate(tick.time, isSell, (double)tick.price * this.tickSize, tick.tradeCount, bestAsk, bestBid);
                     }
                  } else {
                     for(LevelOrder order : tick.notes) {
                        this.bookMap.onDepthUpdate(tick.time, isSell, (double)order.price * this.tickSize, order.quantity, bestAsk, bestBid);
                     }
                  }

                  this.updateLevel(tick, frame);
                  return;
               }
            case 4:
               this.bookMap.onTrade(tick.time, (double)tick.price * this.tickSize, tick.tradeCount, tick.quoteCount);
               return;
            case 5:
               ImbalanceMap s = this.bookMap;
               long t = tick.time;
               s.advanceTo(t);
               if (s.isIdle()) {
                  // Type 5 moves the map to the tick time and, when the map is idle, zeroes the
                  // current column.
                  Arrays.fill(s.volumes[s.currentIndex], 0);
               }
         }
      }
   }

   /**
    * Copies the frame's market-volume cell for the tick price into the map's row, when that row is
    * inside the map.
    */
   private void updateLevel(Tick tick, OrderBook frame) {
      VolumeCounter cell;
      if ((cell = (VolumeCounter)frame.marketVolumeByPrice.get(tick.price)) != null) {
         ImbalanceMap map = this.bookMap;
         int row = map.topLevel - tick.price;
         if (row >= 0 && row < map.levels) {
            map.levelCells[row] = cell.copy();
         }
      }
   }

   public final int priceToTick(double price) {
      // Rounds half up to the nearest tick: 100.1 / 0.25 = 400.4, plus 0.5 is 400.9, which floors
      // to 400.
      return (int)Math.floor(price / this.tickSize + 0.5);
   }

   private void setZoom(int zoom) {
      this.zoom = zoom;
      // Maps with reversed levels keep their own depth multiplier.
      if (this.bookMap != null && !this.bookMap.reverseLevels) {
         this.bookMap.depthMultiplier = this.zoom;
      }
   }

   @Override
   public final void onLevel(int level) {
      // Acts only when level exceeds the current zoom, and maps it to a fixed step: 3-4 to 3, 5-8
      // to 5, 9-13 to 10, 14-18 to 15, 19-30 to 20 and above 30 to 50. Because the chosen step is
      // never below the current zoom, zoom never drops.
      if (level > this.zoom) {
         if (level > 30) {
            this.setZoom(50);
         } else if (level > 18) {
            this.setZoom(20);
         } else if (level > 13) {
            this.setZoom(15);
         } else if (level > 8) {
            this.setZoom(10);
         } else if (level > 4) {
            this.setZoom(5);
         } else if (level > 2) {
            this.setZoom(3);
         }
      }
   }

   @Override
   public final void beforeShift() {
      // Registered once a replay has finished, so shifts take prices from the live book.
      this.bookMap.updatePrice(this.currentChunk.askSide);
   }

   public final TreeMap<Integer, VolumeCounter> getLevels() {
      // Returns the live book's map itself, not a copy.
      return this.currentChunk.askSide.volumeByPrice;
   }

   @Override
   public final int getMaxDepth() {
      return this.zoom;
   }

   /**
    * Writes a volume into the current column at row topLevel - index, but only while the map is
    * idle and the row is inside it.
    */
   @Override
   public final void onRange(int index, int volume) {
      synchronized (this.lock) {
         if (this.replaying) {
            return;
         }

         if (this.bookMap != null && this.bookMap.isIdle()) {
            int i = this.bookMap.topLevel - index;
            if (i >= 0 && i < this.bookMap.levels) {
               this.bookMap.volumes[this.bookMap.currentIndex][i] = volume;
            }
         }
      }
   }
}
