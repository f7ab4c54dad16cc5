/*
 * During a replay, passes the replay frame rather than the live book to the map's updatePrice
 * before each shift.
 */
package velox.bookmap;

final class RedrawAction implements BeforeShiftListener {
   private BookMapController owner;
   private OrderBook frame;

   RedrawAction(BookMapController owner, OrderBook frame) {
      this.owner = owner;
      this.frame = frame;
   }

   @Override
   public final void beforeShift() {
      this.owner.bookMap.updatePrice(this.frame);
   }
}
