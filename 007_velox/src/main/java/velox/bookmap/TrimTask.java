/*
 * Removes at most one recent tick from the live slice. Scanning backward from the newest tick, it
 * stops at the first one more than 10 units older than the given time. It drops the first tick
 * that matches the event's type and follows its predecessor by less than 10 units, then subtracts
 * that tick's size.
 */
package velox.bookmap;

public final class TrimTask implements Runnable {
   private long time;
   private Tick event;
   private BookMapController owner;

   public TrimTask(BookMapController owner, long time, Tick tick) {
      this.owner = owner;
      this.time = time;
      this.event = tick;
   }

   @Override
   public final void run() {
      if (this.owner.currentChunk != null) {
         synchronized (this.owner.lock) {
            // The loop stops at index 1, so a slice's first tick is never removed.
            for(int i = this.owner.currentChunk.ticks.size() - 1; i > 0; --i) {
               Tick tick = (Tick)this.owner.currentChunk.ticks.get(i);
               Tick previous = (Tick)this.owner.currentChunk.ticks.get(i - 1);
               if (this.time - tick.time > 10L) {
                  break;
               }

               long gap = tick.time - previous.time;
               if (tick.bidQty == this.event.bidQty && gap < 10L) {
                  TimeSlice slice = this.owner.currentChunk;
                  Tick removed = (Tick)slice.ticks.remove(i);
                  slice.state.timestamp -= BucketState.sizeOf(removed);
                  break;
               }
            }
         }
      }
   }
}
