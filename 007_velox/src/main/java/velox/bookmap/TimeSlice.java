/*
 * Represents one time bucket: a start time, running state, an order book per side and a tick list.
 * The first slice creates fresh books wired to the given listeners and depth limit. A later slice
 * builds its books with copy() from the previous slice and derives its state from the previous
 * state.
 */
package velox.bookmap;

import java.util.ArrayList;

public final class TimeSlice {
   final long startTime;
   public final BucketState state;
   final OrderBook bidSide;
   public final OrderBook askSide;
   /**
    * An initial capacity of 20000 avoids repeated list growth in busy slices.
    */
   final ArrayList<Tick> ticks = new ArrayList<Tick>(20000);

   public TimeSlice(long startTime, TimeSlice previous, LevelChangeListener listener, DepthLimit depthLimit, RangeChangeListener rangeListener) {
      this.startTime = startTime;

      if (null == previous) {
         this.bidSide = new OrderBook(listener, depthLimit, rangeListener);
         this.askSide = new OrderBook(listener, depthLimit, rangeListener);
         this.state = new BucketState(startTime, null);
      } else {
         this.bidSide = previous.askSide.copy();
         this.askSide = previous.askSide.copy();
         this.state = new BucketState(startTime, previous.state);
      }
   }
}
