/*
 * Under the controller lock, advances the map to a given time and refreshes its prices from the
 * live book, when a map exists. It then releases the semaphore in every case, so a waiting caller
 * is never left blocked.
 */
package velox.bookmap;

import java.util.concurrent.Semaphore;

public final class ReleaseTask implements Runnable {
   private long time;
   private Semaphore done;
   private BookMapController owner;

   public ReleaseTask(BookMapController owner, long time, Semaphore cb) {
      this.owner = owner;
      this.time = time;
      this.done = cb;
   }

   @Override
   public final void run() {
      synchronized (this.owner.lock) {
         if (this.owner.bookMap != null) {
            this.owner.bookMap.advanceTo(this.time);
            this.owner.bookMap.updatePrice(this.owner.currentChunk.askSide);
         }
      }

      this.done.release();
   }
}
