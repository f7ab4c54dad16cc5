/*
 * Stores one tick on the executor thread while holding the controller lock. A new slice is opened
 * when none exists or the current one holds 20000 ticks. The tick is then applied to the live
 * book, appended, and counted into the slice's size and price extrema. If a map exists,
 * handleEvent receives it as well.
 */
package velox.bookmap;

final class EventTask implements Runnable {
   private BookMapController owner;
   private Tick event;

   EventTask(BookMapController owner, Tick tick) {
      this.owner = owner;
      this.event = tick;
   }

   @Override
   public final void run() {
      synchronized (this.owner.lock) {
         // start a new chunk when there is none yet or the current one is full
         if (this.owner.currentChunk == null || this.owner.currentChunk.ticks.size() == 20000) {
            if (this.owner.currentChunk != null) {
               TimeSlice previous = this.owner.currentChunk;
               // The closed slice gets no more ticks, so its lists are trimmed and the size it
               // accumulated is reported to MemoryMonitor.
               previous.ticks.trimToSize();
               previous.askSide.bids.trimToSize();
               previous.askSide.asks.trimToSize();
               MemoryMonitor.addUsage(this.owner.currentChunk.state.timestamp);
            }

            this.owner.currentChunk = new TimeSlice(this.event.time, this.owner.currentChunk, this.owner, this.owner, this.owner);
            this.owner.chunks.add(this.owner.currentChunk);
            if (this.owner.firstTime == Long.MIN_VALUE) {
               this.owner.firstTime = this.event.time;
            }
         }

         this.owner.currentChunk.askSide.applyUpdate(this.event);
         TimeSlice slice = this.owner.currentChunk;
         Tick tick = this.event;
         slice.ticks.add(tick);
         BucketState state = slice.state;
         // state.timestamp accumulates the stored size of the ticks, which TrimTask subtracts
         // again on removal.
         state.timestamp += BucketState.sizeOf(tick);
         // Ticks with price 0 are skipped. Trades also add their trade count to state.index.
         switch (tick.bidQty) {
            case 0:
               if (tick.price != 0) {
                  state.askExtrema.setLastPrice(tick);
                  state.askExtrema.updateMaxPrice(tick);
               }
               break;
            case 1:
               if (tick.price != 0) {
                  state.askExtrema.setLastPrice(tick);
                  state.askExtrema.updateMinPrice(tick);
               }
               break;
            case 4:
               if (tick.price != 0) {
                  state.bidExtrema.setLastPrice(tick);
                  state.bidExtrema.updateMaxPrice(tick);
                  state.bidExtrema.updateMinPrice(tick);
                  state.index += (long)tick.tradeCount;
               }
         }

         if (this.owner.bookMap != null) {
            this.owner.handleEvent(this.event, this.owner.currentChunk.askSide);
         }
      }
   }
}
