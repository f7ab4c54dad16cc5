/*
 * Holds the running state of one bucket: a carried index and bid and ask extrema trackers, seeded
 * from the previous bucket's last price.
 */
package velox.bookmap;

public final class BucketState {
   public int index = 0;
   ExtremaTracker bidExtrema = new ExtremaTracker();
   ExtremaTracker askExtrema = new ExtremaTracker();
   public long timestamp = 0;

   public BucketState(long startTime, BucketState previous) {
      if (null != previous) {
         this.index = previous.index;
         int price = 0;

         // Uses the ask side's last price when the bid side recorded none, which is stored as 0.
         if ((price = previous.bidExtrema.lastPrice) == 0) {
            price = previous.askExtrema.lastPrice;
         }

         if (price != 0) {
            this.bidExtrema.initialize(price, startTime);
            this.bidExtrema.lastPrice = 0;
            this.askExtrema.initialize(price, startTime);
         }
      }

   }

   public static long sizeOf(Tick tick) {
      // Estimates the size in bytes as 48 fixed plus 20 per attached order; a tick with 3 orders
      // gives 108.
      return 24 + 20L * ((tick.notes != null) ? tick.notes.size() : 0) + 24;
   }
}
