/*
 * Tracks the lowest and highest prices seen, with the time each was reached, plus the last price.
 * Min starts at Integer.MAX_VALUE and max at Integer.MIN_VALUE, so real prices replace them.
 */
package velox.bookmap;

public final class ExtremaTracker {
   public int minPrice = Integer.MAX_VALUE;
   public int maxPrice = Integer.MIN_VALUE;
   public int lastPrice;
   public long minTime;
   public long maxTime;

   /**
    * Seeds all three prices and both times from a single event.
    */
   public final void initialize(int price, long eventTime) {
      maxPrice = minPrice = lastPrice = price;
      minTime = eventTime;
      maxTime = eventTime;
   }

   public final void mergeFrom(ExtremaTracker other) {
      // Strict comparisons here and in the update methods keep the earlier time on ties: an equal
      // price never moves maxTime or minTime.
      if (other.maxPrice > maxPrice) {
         maxPrice = other.maxPrice;
         maxTime = other.maxTime;
      }
      
      if (other.minPrice < minPrice) {
         minPrice = other.minPrice;
         minTime = other.minTime;
      }
   }

   public final void updateMaxPrice(Tick currentTick) {
      if (maxPrice < currentTick.price) {
         maxPrice = currentTick.price;
         maxTime = currentTick.time;
      }
   }

   public final void updateMinPrice(Tick currentTick) {
      if (minPrice > currentTick.price) {
         minPrice = currentTick.price;
         minTime = currentTick.time;
      }
   }

   public final void setLastPrice(Tick currentTick) {
      lastPrice = currentTick.price;
   }

}
